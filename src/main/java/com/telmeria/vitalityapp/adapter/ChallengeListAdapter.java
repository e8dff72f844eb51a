/*
 * Renders a mixed list of section headings and challenge cards from a caller-supplied list of
 * BaseListItem, choosing the row layout from each item's type. Challenge rows take most of their
 * text and all visibility decisions from ChallengePresenter, so the adapter only maps presenter
 * results onto cached child views. Both row kinds reuse recycled views through a holder kept in
 * the view tag. Because ListView recycles a view only into rows of the same type, a section holder
 * is never read as a challenge holder.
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
import android.widget.TextView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.BaseListItem;
import com.telmeria.vitalityapp.model.Challenge;
import com.telmeria.vitalityapp.model.ChallengeSection;
import com.telmeria.vitalityapp.presenter.ChallengePresenter;

import java.util.List;

import javax.inject.Inject;

public class ChallengeListAdapter extends ArrayAdapter<BaseListItem> {
    public static final int SECTION_TYPE = 0;
    public static final int CHALLENGE_TYPE = 1;
    /**
     * Must equal the number of distinct values getItemType can return here: SECTION_TYPE 0 and
     * CHALLENGE_TYPE 1.
     */
    private final static int TYPE_COUNT = 2;

    private final ChallengePresenter challengePresenter;

    @Inject
    public ChallengeListAdapter(Context context, ChallengePresenter challengePresenter, List<BaseListItem> content) {
        // The -1 resource is never used, because getView inflates its own layouts.
        super(context, -1, content);
        this.challengePresenter = challengePresenter;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;
        // Types other than 0 and 1 fall through and return convertView as passed in.
        switch (getItemViewType(position)) {
            case CHALLENGE_TYPE:
                result = getChallengeView(position, convertView, parent, R.layout.challenge_item_list);
                break;
            case SECTION_TYPE:
                result = getSectionView(position, convertView, parent, R.layout.list_view_section_title);
                break;
        }

        return result;
    }

    @NonNull
    private View getChallengeView(int position, View convertView, ViewGroup parent, @LayoutRes int layout) {
        ChallengeHolder challengeHolder;
        // The cast requires every CHALLENGE_TYPE item to be a Challenge.
        Challenge challenge = (Challenge) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
            challengeHolder = new ChallengeHolder();
            challengeHolder.name = (TextView) convertView.findViewById(R.id.header);
            challengeHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            challengeHolder.challengeFor = (TextView) convertView.findViewById(R.id.subtext);
            challengeHolder.description = (TextView) convertView.findViewById(R.id.subtext_line2);
            challengeHolder.participantCountText = (TextView) convertView.findViewById(R.id.subtext_line3);
            challengeHolder.leftBottomText = (TextView) convertView.findViewById(R.id.left_bottom_text);
            challengeHolder.rightBottomText = (TextView) convertView.findViewById(R.id.right_bottom_text);
            challengeHolder.bottomText = (TextView) convertView.findViewById(R.id.bottom_text);
            challengeHolder.dividerBottom = convertView.findViewById(R.id.divided_bottom_text);
            challengeHolder.footer = convertView.findViewById(R.id.footer);
            challengeHolder.horizontalDivider = convertView.findViewById(R.id.horizontal_divider);
            challengeHolder.action = convertView.findViewById(R.id.action);
            // The action view is hidden once at inflation and never shown by this adapter, so it
            // also stays hidden on recycled rows.
            challengeHolder.action.setVisibility(View.GONE);
            convertView.setTag(challengeHolder);
        } else {
            challengeHolder = (ChallengeHolder) convertView.getTag();
        }

        // Every visibility is set in both branches on each bind, because a recycled row may still
        // carry the state of the challenge it showed before.
        if (challengePresenter.showFooter(challenge)) {
            challengeHolder.footer.setVisibility(View.VISIBLE);
            challengeHolder.horizontalDivider.setVisibility(View.VISIBLE);
        } else {
            challengeHolder.footer.setVisibility(View.GONE);
            challengeHolder.horizontalDivider.setVisibility(View.GONE);
        }

        if(challengePresenter.showBottomText(challenge)){
            challengeHolder.bottomText.setVisibility(View.VISIBLE);
        }else {
            challengeHolder.bottomText.setVisibility(View.GONE);
        }

        // Only dividerBottom is toggled here; the left and right date texts are filled below in
        // either case.
        if (challengePresenter.showLeftRightText(challenge)) {
            challengeHolder.dividerBottom.setVisibility(View.VISIBLE);
        } else {
            challengeHolder.dividerBottom.setVisibility(View.GONE);
        }

        challengeHolder.name.setText(challenge.getName());
        // The icon is chosen by challenge type, while the subtext and both date strings are
        // formatted by the presenter with the current context.
        challengeHolder.icon.setImageResource(challengePresenter.iconDrawableFor(challenge.getType()));
        challengeHolder.challengeFor.setText(challengePresenter.subtextFor(getContext(), challenge));
        challengeHolder.description.setText(challenge.getDescription());
        challengeHolder.participantCountText.setText(challenge.getParticipantCountText());
        // The countdown text is set even when bottomText was hidden above.
        challengeHolder.bottomText.setText(challenge.getCountdown());
        challengeHolder.leftBottomText.setText(challengePresenter.startDateSpannedString(getContext(), challenge));
        challengeHolder.rightBottomText.setText(challengePresenter.endDateSpannedString(getContext(), challenge));
        return convertView;
    }

    @NonNull
    private View getSectionView(int position, View convertView, ViewGroup parent, @LayoutRes int layout) {
        // The cast requires every SECTION_TYPE item to be a ChallengeSection.
        ChallengeSection section = (ChallengeSection) getItem(position);
        SectionHolder sectionHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
            sectionHolder = new SectionHolder();
            sectionHolder.title = (TextView) convertView.findViewById(R.id.section_label);
            convertView.setTag(sectionHolder);
        } else {
            sectionHolder = (SectionHolder) convertView.getTag();
        }
        sectionHolder.title.setText(section.getTitle());
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the item, so both the switch in getView and view recycling follow each
        // item's own getItemType.
        return getItem(position).getItemType();
    }

    private class ChallengeHolder {
        TextView name;
        ImageView icon;
        TextView challengeFor;
        TextView description;
        TextView participantCountText;
        TextView leftBottomText;
        TextView rightBottomText;
        TextView bottomText;
        View dividerBottom;
        View footer;
        View horizontalDivider;
        View action;
    }

    private class SectionHolder {
        TextView title;
    }

}
