/*
 * Lists a user's milestones under header rows, choosing among three milestone layouts by each
 * item's type code: in progress with a progress bar, and submitted or pending submission, both
 * with a proof picture. All three holders share a base class for name, description and deadline,
 * and populateContent fills those fields and then branches on the milestone's status string rather
 * than its type code. In-progress rows get a progress percentage; the others ask the picture proof
 * manager for an image URL and load it cropped through the ImageLoader. Header rows are disabled,
 * so only milestone rows respond to selection.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.BaseListItem;
import com.telmeria.vitalityapp.model.TextListItem;
import com.telmeria.vitalityapp.model.UserMilestone;
import com.telmeria.vitalityapp.service.UserMilestonePictureProofManager;
import com.telmeria.vitalityapp.util.ImageLoader;

public class UserMilestoneAdapter extends ArrayAdapter<BaseListItem> {
    /**
     * Codes returned by each item's getItemType; they must stay from 0 to TYPE_COUNT - 1 because
     * ListView keeps one recycle bin per code.
     */
    public static final int HEADER_TYPE = 0;
    public static final int IN_PROGRESS_TYPE = 1;
    public static final int SUBMITTED_TYPE = 2;
    public static final int PENDING_TYPE = 3;

    private static final int TYPE_COUNT = 4;
    private ImageLoader imageLoader;
    private UserMilestonePictureProofManager userMilestonePictureProofManager;

    public UserMilestoneAdapter(Context context, ImageLoader imageLoader, UserMilestonePictureProofManager userMilestonePictureProofManager) {
        // -1 stands in for the layout resource because getView is overridden and ArrayAdapter's
        // default inflation never runs.
        super(context, -1);
        this.imageLoader = imageLoader;
        this.userMilestonePictureProofManager = userMilestonePictureProofManager;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each case inflates its own layout, and because recycling is per type, a convertView
        // always carries the holder class that case casts to.
        switch (getItemViewType(position)) {
            case HEADER_TYPE:
                convertView = getViewText(position, convertView, parent, R.layout.milestone_details_history_header);
                break;
            case IN_PROGRESS_TYPE:
                convertView = getViewUserMilestoneInProgress(position, convertView, parent);
                break;
            case SUBMITTED_TYPE:
                convertView = getViewUserMilestoneSubmitted(position, convertView, parent);
                break;
            case PENDING_TYPE:
                convertView = getViewUserMilestonePendingSubmit(position, convertView, parent);
                break;
        }
        return convertView;
    }

    private View getViewUserMilestoneInProgress(int position, View convertView, ViewGroup parent) {
        InProgressMilestone holder;
        UserMilestone userMilestone = (UserMilestone) getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            holder = new InProgressMilestone();
            convertView = inflater.inflate(R.layout.user_milestone_in_progress, parent, false);

            // The in-progress layout has a progress bar and no proof picture, so it uses the
            // InProgressMilestone holder.
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.deadlineText = (TextView) convertView.findViewById(R.id.deadline_text);

            convertView.setTag(holder);
        } else {
            holder = (InProgressMilestone) convertView.getTag();
        }

        populateContent(userMilestone, holder);

        return convertView;
    }

    private View getViewUserMilestoneSubmitted(int position, View convertView, ViewGroup parent) {
        SubmitMilestone holder;
        UserMilestone userMilestone = (UserMilestone) getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            holder = new SubmitMilestone();
            convertView = inflater.inflate(R.layout.user_milestone_submitted, parent, false);

            // Submitted and pending rows share the SubmitMilestone holder but inflate different
            // layouts, so both layouts must define these same ids.
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.deadlineText = (TextView) convertView.findViewById(R.id.deadline_text);
            holder.picture = (ImageView) convertView.findViewById(R.id.picture_proof);
            holder.submit = (TextView) convertView.findViewById(R.id.complete_user_milestone);

            convertView.setTag(holder);
        } else {
            holder = (SubmitMilestone) convertView.getTag();
        }

        populateContent(userMilestone, holder);

        return convertView;
    }

    private View getViewUserMilestonePendingSubmit(int position, View convertView, ViewGroup parent) {
        SubmitMilestone holder;
        UserMilestone userMilestone = (UserMilestone) getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            holder = new SubmitMilestone();
            convertView = inflater.inflate(R.layout.user_milestone_pending_submission, parent, false);

            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.deadlineText = (TextView) convertView.findViewById(R.id.deadline_text);
            holder.picture = (ImageView) convertView.findViewById(R.id.picture_proof);
            holder.submit = (TextView) convertView.findViewById(R.id.complete_user_milestone);

            convertView.setTag(holder);
        } else {
            holder = (SubmitMilestone) convertView.getTag();
        }

        populateContent(userMilestone, holder);

        return convertView;
    }

    /**
     * Branches on status, not view type: an in_progress status must only appear on items typed
     * IN_PROGRESS_TYPE, or the holder cast fails, and any other status takes the picture branch
     * and needs a SubmitMilestone holder.
     */
    private void populateContent(UserMilestone userMilestone, UserMilestoneHolder holder) {
        holder.name.setText(userMilestone.getName());
        holder.description.setText(userMilestone.getDescription());
        holder.deadlineText.setText(userMilestone.getDeadlineText());

        // Progress is multiplied by 100 and rounded, so 0.456 becomes Math.round(45.6) = 46 on the
        // bar.
        if (milestoneInProgress(userMilestone)) {
            ((InProgressMilestone) holder).progressBar.setProgress(Math.round(userMilestone.getProgress() * 100.0F));
        } else {
            populatePicture(userMilestone, holder);
        }
    }

    private void populatePicture(UserMilestone userMilestone, UserMilestoneHolder holder) {
        // The manager supplies the URL for this milestone; a null result goes to the clearing
        // branch below.
        String imageUrl = userMilestonePictureProofManager.getImageUrl(userMilestone);
        if (imageUrl != null) {
            // Cropped loading into the row's picture view, which may be a recycled view from
            // another milestone.
            imageLoader.loadCropped(getContext(), imageUrl, ((SubmitMilestone) holder).picture);
        } else {
            // Given no URL, the loader cancels an earlier load into the view and clears it, so a
            // recycled row shows no other milestone's picture.
            imageLoader.loadCropped(getContext(), null, ((SubmitMilestone) holder).picture);
        }
    }

    private boolean milestonePendingSubmission(UserMilestone userMilestone) {
        // Calling equals on the literal means a null status gives false instead of throwing.
        return "pending_submission".equals(userMilestone.getStatus());
    }

    private boolean milestoneInProgress(UserMilestone userMilestone) {
        // A null or any other status gives false, so such a milestone is bound through the picture
        // branch.
        return "in_progress".equals(userMilestone.getStatus());
    }

    @NonNull
    private View getViewText(int position, View convertView, ViewGroup parent, @LayoutRes int layout) {
        TextHolder textHolder;
        TextListItem textListItem = (TextListItem) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
            textHolder = new TextHolder();

            // The header layout's root must itself be the TextView, since the whole inflated view
            // is cast to one.
            textHolder.text = (TextView) convertView;
            convertView.setTag(textHolder);

        } else {
            textHolder = (TextHolder) convertView.getTag();
        }

        textHolder.text.setText(textListItem.getValue());
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * The "Completed" label row is not a milestone, so it takes no taps or long presses.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != HEADER_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        // Both getView routing and isEnabled rely on the item's own type code.
        return getItem(position).getItemType();
    }

    private class TextHolder {
        TextView text;
    }

    /**
     * Common fields let populateContent bind any of the three milestone layouts through one
     * parameter type.
     */
    private class UserMilestoneHolder {
        TextView name;
        TextView description;
        TextView deadlineText;
    }

    /**
     * Holder for in-progress rows; populateContent downcasts to it to reach the progress bar.
     */
    private class InProgressMilestone extends UserMilestoneHolder {
        ProgressBar progressBar;
    }

    /**
     * Holder for submitted and pending rows; populatePicture downcasts to it to reach the picture
     * view.
     */
    private class SubmitMilestone extends UserMilestoneHolder {
        ImageView picture;
        TextView submit;
    }
}
