/*
 * Renders milestone types as cards showing name, description, point total, award frequency, an
 * icon and an in-progress overlay. The constructor is injected with a Context and a
 * MilestoneTypePresenter and the adapter starts empty, so rows appear only after items are added
 * through the inherited ArrayAdapter methods. getView inflates milestones_card for new rows,
 * caches its six views in a MilestoneTypeHolder tag, and rebinds every field on each call. The
 * presenter maps each milestone's type to its icon drawable.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.MilestoneType;
import com.telmeria.vitalityapp.presenter.MilestoneTypePresenter;

public class MilestoneTypeListAdapter extends ArrayAdapter<MilestoneType> {

    /**
     * Used only to resolve the icon resource for a milestone's type.
     */
    private MilestoneTypePresenter milestoneTypePresenter;

    //region constructors

    @Inject
    public MilestoneTypeListAdapter(Context context, MilestoneTypePresenter milestoneTypePresenter) {
        // No list is passed, so the adapter begins with zero items. The -1 layout id is never
        // read, because getView inflates its own card.
        super(context, -1);
        this.milestoneTypePresenter = milestoneTypePresenter;

    }

    //endregion

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MilestoneType milestoneType = getItem(position);
        MilestoneTypeHolder holder = null;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.milestones_card, parent, false);

            holder = new MilestoneTypeHolder();
            holder.milestoneName = (TextView) convertView.findViewById(R.id.milestone_name);
            holder.milestoneDescription = (TextView) convertView.findViewById(R.id.milestone_description);
            holder.milestonePoints = (TextView) convertView.findViewById(R.id.milestone_points);
            holder.milestoneAwardFrequency = (TextView) convertView.findViewById(R.id.milestone_point_award_frequency);
            holder.milestoneIcon = (ImageView) convertView.findViewById(R.id.milestone_icon);
            holder.milestoneOverlay = (LinearLayout) convertView.findViewById(R.id.overlay);

            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder it was built with, so the view lookups run
            // once per row rather than once per bind.
            holder = (MilestoneTypeHolder) convertView.getTag();
        }

        holder.milestoneName.setText(milestoneType.getName());
        holder.milestoneDescription.setText(milestoneType.getDescription());
        // Appends a fixed suffix to the points value, so 50 becomes "50 points".
        holder.milestonePoints.setText(String.format("%s points", milestoneType.getPoints()));
        holder.milestonePoints.setTypeface(null, Typeface.BOLD);
        holder.milestoneAwardFrequency.setText(milestoneType.getPointAwardFrequency());
        holder.milestoneIcon.setImageResource(milestoneTypePresenter.getIconResource(milestoneType.getType()));

        // The overlay is shown only while the milestone is in progress. It is written in both
        // states because a recycled row keeps the visibility left by the previous item.
        int overlayVisibility = !milestoneType.isInProgress() ? View.GONE : View.VISIBLE;
        holder.milestoneOverlay.setVisibility(overlayVisibility);


        return convertView;
    }

    private class MilestoneTypeHolder {
        TextView milestoneName;
        TextView milestoneDescription;
        TextView milestonePoints;
        TextView milestoneAwardFrequency;
        ImageView milestoneIcon;
        LinearLayout milestoneOverlay;
    }
}
