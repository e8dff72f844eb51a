/*
 * Lists teams as cards that use the team name as both header and icon label and show the member
 * count as subtext, greyed out when the team is full. The Context arrives through the injected
 * constructor and the CardBuilder through field injection. setTeams replaces the contents.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.Team;
import com.telmeria.vitalityapp.util.CardBuilder;

import java.util.List;

public class TeamListAdapter extends ArrayAdapter<Team> {

    //region Dependencies

    @Inject CardBuilder builder;

    //endregion

    //region Constructors

    @Inject
    public TeamListAdapter(Context context) {
        super(context, -1);
    }

    //endregion

    //region Public Methods

    public void setTeams(List<Team> teams) {
        // Clearing first makes the call replace the contents rather than append to them, so
        // calling it again does not duplicate teams.
        clear();
        addAll(teams);
    }
    //endregion

    //region Overriden Methods

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Team team = getItem(position);

        // The shared builder is given this row's convert view and parent each time, so it can
        // reuse the recycled card and build it against the list.
        CardBuilder cardBuilder = builder.withConvertView(convertView)
                .withIconLabel(team.getName())
                .withParent(parent)
                .withHeader(team.getName());

        // Full teams get their subtext in light_gray; other teams use the builder's default
        // subtext style.
        if (team.getIsFull()) {
            cardBuilder.withSubtext(team.getMemberCount(), R.color.light_gray);
        } else {
            cardBuilder.withSubtext(team.getMemberCount());
        }
        return cardBuilder.build();
    }

    //endregion
}
