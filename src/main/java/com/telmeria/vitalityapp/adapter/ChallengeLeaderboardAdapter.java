/*
 * Shows a challenge leaderboard that switches between a team list and an individual member list.
 * It keeps both lists, plus a flag recording which one is currently loaded into the adapter. New
 * data from setTeams or setChallengeMembers is always stored, but is reloaded only when it matches
 * the current mode. Each row is built by a CardBuilder from the item's label, header and subtext
 * fields, with a rank flag derived from the position. Once enabled, a cheer/taunt section on each
 * row reports clicks to the Delegate.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.listener.CheerTauntClickListener;
import com.telmeria.vitalityapp.model.ChallengeMember;
import com.telmeria.vitalityapp.model.LeaderboardItem;
import com.telmeria.vitalityapp.model.Team;
import com.telmeria.vitalityapp.util.CardBuilder;
import com.telmeria.vitalityapp.util.CardBuilderProvider;

import java.util.ArrayList;
import java.util.List;

public class ChallengeLeaderboardAdapter extends ArrayAdapter<LeaderboardItem> {
    private CardBuilderProvider provider;
    /**
     * Only ever switched on; no method here sets it back to false.
     */
    private boolean shouldShowCheerAndTauntSection;
    private boolean shouldShowIndividualLeaderboard = false;
    private List<? extends LeaderboardItem> teams;
    private List<? extends LeaderboardItem> challengeMembers;
    private Delegate delegate;

    @Inject
    public ChallengeLeaderboardAdapter(Context context, CardBuilderProvider provider) {
        super(context, -1);
        this.provider = provider;
        teams = new ArrayList<>();
        challengeMembers = new ArrayList<>();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LeaderboardItem leaderboardItem = getItem(position);
        CardBuilder builder = getCardBuilder(position, parent, view, leaderboardItem);
        return builder.build();
    }

    /**
     * clear and addAll each notify observers under ArrayAdapter's default setting, so the list
     * redraws showing the member list.
     */
    public void showIndividualLeaderboard() {
        shouldShowIndividualLeaderboard = true;
        clear();
        addAll(challengeMembers);
    }

    public void showTeamLeaderboard() {
        shouldShowIndividualLeaderboard = false;
        clear();
        if (teams != null) {
            addAll(teams);
        }
    }

    public void showCheerAndTauntButtons() {
        shouldShowCheerAndTauntSection = true;
    }

    public void setTeams(List<Team> teams) {
        this.teams = teams;
        // Teams are stored either way but only put into the adapter while team mode is active; a
        // later showTeamLeaderboard picks them up.
        if (!shouldShowIndividualLeaderboard) {
            showTeamLeaderboard();
        }
    }

    public void setChallengeMembers(List<ChallengeMember> challengeMembers) {
        this.challengeMembers = challengeMembers;
        if (shouldShowIndividualLeaderboard) {
            showIndividualLeaderboard();
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    private CardBuilder getCardBuilder(int position, ViewGroup parent, View convertView, LeaderboardItem leaderboardItem) {
        CardBuilder builder = provider.get()
                .withParent(parent)
                .withConvertView(convertView)
                .withIconLabel(leaderboardItem.getIconLabel())
                .withHeader(leaderboardItem.getHeader())
                .withSubtext(leaderboardItem.getSubtext())
                .withAdditionalInfo(leaderboardItem.getAdditionalInfo())
                .withAdditionalInfoSubtext(leaderboardItem.getAdditionalInfoSubtext());
        // Items without an icon label get the icon area removed rather than left blank.
        if (leaderboardItem.getIconLabel() == null) {
            builder.withIconRemoved();
        }
        // While the section is on, every shown item must be a ChallengeMember or the cast throws
        // ClassCastException. The listener receives the delegate held at bind time, so setDelegate
        // needs to run before rows are drawn.
        if (shouldShowCheerAndTauntSection) {
            ChallengeMember challengeMember = (ChallengeMember) leaderboardItem;
            builder.withCheerTauntSection(new CheerTauntClickListener(challengeMember.getMemberGenKey(), delegate));
        }
        // The rank shown is position + 1. For example, position 0 gives the 1st-place flag, rank 1
        // and white color, while position 4 gives the generic flag, rank 5 and color -1.
        builder.withFlag(imageResourceForPosition(position), position + 1, colorResourceForPosition(position));
        return builder;
    }

    private int colorResourceForPosition(int position) {
        switch (position) {
            case 0:
            case 1:
            case 2:
                return android.R.color.white;
            default:
                return -1;
        }
    }

    private int imageResourceForPosition(int position) {
        switch (position) {
            case 0:
                return R.drawable.ic_flag_1st_place;
            case 1:
                return R.drawable.ic_flag_2nd_place;
            case 2:
                return R.drawable.ic_flag_3rd_place;
            default:
                return R.drawable.ic_flag_nth_place;
        }
    }

    public interface Delegate {
        void didClickCheer(String memberNo);
        void didClickTaunt(String memberNo);
    }
}
