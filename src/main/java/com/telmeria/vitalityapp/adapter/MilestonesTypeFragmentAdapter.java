/*
 * Shows milestone types as compact cards that hold only a name, an icon and an in-progress
 * overlay. It is constructed directly with a presenter, starts empty, and is filled through the
 * inherited add methods. getView inflates milestones_type_card for new rows, caches the three
 * views in a MilestoneTypeHolder tag, and rebinds them on each call. It asks the presenter for the
 * icon that matches each milestone's type.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.MilestoneType;
import com.telmeria.vitalityapp.presenter.MilestoneTypePresenter;

public class MilestonesTypeFragmentAdapter extends ArrayAdapter<MilestoneType> {

    private MilestoneTypePresenter milestoneTypePresenter;

    //region constructors

    public MilestonesTypeFragmentAdapter(Context context, MilestoneTypePresenter milestoneTypePresenter) {
        // The -1 layout id is never inflated; getView chooses the layout.
        super(context, -1);
        this.milestoneTypePresenter = milestoneTypePresenter;

    }

    //endregion

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MilestoneType milestoneType = getItem(position);
        MilestoneTypeHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.milestones_type_card, parent, false);

            holder = new MilestoneTypeHolder();
            holder.milestoneName = (TextView) convertView.findViewById(R.id.milestone_name);
            holder.milestoneIcon = (ImageView) convertView.findViewById(R.id.milestone_icon);
            holder.milestoneOverlay = (FrameLayout) convertView.findViewById(R.id.overlay);

            convertView.setTag(holder);
        } else {
            // Reusing the tag avoids repeating findViewById for rows the list recycles.
            holder = (MilestoneTypeHolder) convertView.getTag();
        }

        holder.milestoneName.setText(milestoneType.getName());
        holder.milestoneIcon.setImageResource(milestoneTypePresenter.getIconResource(milestoneType.getType()));

        // Visibility is set in both states because a recycled row keeps whatever the last bound
        // item set.
        int overlayVisibility = !milestoneType.isInProgress() ? View.GONE : View.VISIBLE;
        holder.milestoneOverlay.setVisibility(overlayVisibility);

        return convertView;
    }

    private class MilestoneTypeHolder {
        TextView milestoneName;
        ImageView milestoneIcon;
        FrameLayout milestoneOverlay;
    }
}
