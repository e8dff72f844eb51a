/*
 * Lists team members by name and average, and renders the current user's row with its own layout.
 * currentUserPosition, which is -1 when no row belongs to the user, drives both getItemViewType
 * and layoutForPosition, so the list recycles each layout only into rows of the same kind. getView
 * inflates rows on demand, caches the two TextViews in a Holder tag, and reapplies the
 * position-based background on every call.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.TeamMember;
import com.telmeria.vitalityapp.util.ListViewUtil;

import java.util.List;

public class TeamMemberListAdapter extends ArrayAdapter<TeamMember> {

    //region Members

    private final String type;

    /**
     * -1 matches no position, so every row starts as view type 0.
     */
    private int currentUserPosition;

    //endregion

    //region Constructor

    public TeamMemberListAdapter(Context context, List<TeamMember> teamMembers, String type) {
        super(context, -1, teamMembers);
        this.type = type;
        currentUserPosition = -1;
    }

    //endregion

    //region Public Methods

    public int getCurrentUserPosition() {
        return currentUserPosition;
    }

    //endregion

    //region Overriden Methods

    @Override
    public int getViewTypeCount() {
        // There are two row kinds: 0 for ordinary members and 1 for the current user.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with currentUserPosition set to 2, position 2 returns 1 and every other
        // position returns 0.
        return position == currentUserPosition ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamMember member = getItem(position);
        Holder holder;

        if (convertView == null) {
            holder = new Holder();

            convertView = LayoutInflater.from(getContext()).inflate(layoutForPosition(position), parent, false);

            // Both layouts must contain the header and average ids, because the holder looks them
            // up without checking which layout was inflated.
            holder.header = (TextView) convertView.findViewById(R.id.header);
            holder.average = (TextView) convertView.findViewById(R.id.average);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.header.setText(member.getName());
        holder.average.setText(member.getAverage());

        // The background depends on the position and the total count, so it is set on every bind
        // to suit a recycled row's new position.
        ListViewUtil.setListBackgroundResource(convertView, position, getCount());

        return convertView;
    }

    //endregion

    //region Public Methods

    public void setCurrentUserPosition(Integer currentUserPosition) {
        // null is mapped to -1, which leaves no row marked as the current user.
        this.currentUserPosition = (currentUserPosition == null ? -1 : currentUserPosition);
    }

    //endregion

    //region Private Methods

    private int layoutForPosition(int position) {
        // The current user's row gets current_team_member_card and every other row gets
        // team_member_card. getItemViewType keeps recycled rows to their own layout.
        return (position == currentUserPosition ? R.layout.current_team_member_card : R.layout.team_member_card);
    }

    //endregion

    //region Inner Classes

    private class Holder {
        TextView header;
        TextView average;
    }

    //endregion
}
