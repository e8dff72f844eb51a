/*
 * Lists team members as cards without icons, with the member's name as the header and the team
 * name as the subtext. The CardBuilder is field-injected and setMembers replaces the contents.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.model.TeamMember;
import com.telmeria.vitalityapp.util.CardBuilder;

import java.util.List;

public class TeamMemberWithTeamInfoListAdapter extends ArrayAdapter<TeamMember> {
    //region Dependencies

    @Inject CardBuilder builder;

    //endregion

    //region Constructor

    @Inject
    public TeamMemberWithTeamInfoListAdapter(Context context) {
        super(context, -1);
    }

    //endregion

    //region Overriden Methods

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamMember member = getItem(position);

        // The injected builder is shared by all rows, so each row sets every property again and
        // starts from its own convert view.
        CardBuilder cardBuilder = builder.withConvertView(convertView)
                .withIconRemoved()
                .withParent(parent)
                .withHeader(member.getName())
                .withSubtext(member.getTeamName());

        return cardBuilder.build();
    }

    //endregion

    //region Public Methods

    public void setMembers(List<TeamMember> members) {
        // Clearing first makes each call replace the list; passing an empty list leaves the
        // adapter empty.
        clear();
        addAll(members);
    }

    //endregion
}
