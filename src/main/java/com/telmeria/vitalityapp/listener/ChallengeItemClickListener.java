/*
 * Routes a tap on a challenge list row to the screen that fits that challenge, pushing it through
 * the navigator given at construction. Section header rows are ignored; any other row is treated
 * as a Challenge and dispatched first on its category, then on status and team membership.
 * Equality and hashing depend only on the navigator, so two listeners built with the same
 * navigator compare equal.
 */
package com.telmeria.vitalityapp.listener;

import android.view.View;
import android.widget.AdapterView;

import com.telmeria.vitalityapp.adapter.ChallengeListAdapter;
import com.telmeria.vitalityapp.fragment.ChallengeEnrollingFragment;
import com.telmeria.vitalityapp.fragment.ChallengeLeaderboardFragment;
import com.telmeria.vitalityapp.fragment.ChallengesFragment;
import com.telmeria.vitalityapp.fragment.MyChallengeTeamDetailsFragment;
import com.telmeria.vitalityapp.fragment.NavigationFragment;
import com.telmeria.vitalityapp.fragment.UserCreatedChallengeDetailsFragment;
import com.telmeria.vitalityapp.fragment.UserCreatedChallengeLeaderboardFragment;
import com.telmeria.vitalityapp.model.BaseListItem;
import com.telmeria.vitalityapp.model.Challenge;

public class ChallengeItemClickListener implements AdapterView.OnItemClickListener {

    private NavigationFragment.DescendentNavigator navigator;

    public ChallengeItemClickListener(NavigationFragment.DescendentNavigator navigator){
        this.navigator = navigator;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        BaseListItem baseListItem = (BaseListItem) parent.getItemAtPosition(position);
        // item type 0 is a section header, not a challenge
        if (baseListItem.getItemType() == ChallengeListAdapter.SECTION_TYPE) {
            return;
        }
        // Any row that is not a section header is assumed to be a Challenge; another item type
        // here would throw a ClassCastException.
        Challenge challenge = (Challenge) baseListItem;
        String teamId = challenge.getTeamId();
        boolean competingAsIndividual = challenge.isCompetingAsIndividual();

        // Putting the constant first keeps a null category from throwing; a category other than
        // the two handled here leads to no navigation at all.
        if ("sponsored".equals(challenge.getCategory())) {
            // An enrolling sponsored challenge the user has no team in opens enrollment; the same
            // status with a team id falls through to the checks below.
            if (challenge.getStatus().equals("enrolling") && teamId == null) {
                navigator.swapToSubFragment(ChallengeEnrollingFragment.newInstance(challenge.getId()));
            } else if (!competingAsIndividual && teamId != null) {
                navigator.swapToSubFragment(MyChallengeTeamDetailsFragment.newInstance(challenge.getId(), teamId));
            } else {
                // Every remaining sponsored case, such as an individual competitor or a
                // non-enrolling challenge with no team, opens the leaderboard, passing
                // ChallengesFragment.class along with the id.
                navigator.swapToSubFragment(ChallengeLeaderboardFragment.newInstance(challenge.getId(), ChallengesFragment.class));
            }
        } else if ("userCreated".equals(challenge.getCategory())) {
            // User-created challenges ignore team membership: enrolling shows the details screen,
            // and any other status shows the leaderboard with the challenge name and status.
            if (challenge.getStatus().equals("enrolling")) {
                navigator.swapToSubFragment(UserCreatedChallengeDetailsFragment.newInstance(challenge.getId()));
            } else {
                navigator.swapToSubFragment(UserCreatedChallengeLeaderboardFragment.newInstance(challenge.getId(), challenge.getName(), challenge.getStatus()));
            }
        }

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChallengeItemClickListener)) return false;

        ChallengeItemClickListener that = (ChallengeItemClickListener) o;

        // Null-aware comparison of the navigator, the only field.
        return navigator != null ? navigator.equals(that.navigator) : that.navigator == null;

    }

    @Override
    public int hashCode() {
        return navigator != null ? navigator.hashCode() : 0;
    }
}
