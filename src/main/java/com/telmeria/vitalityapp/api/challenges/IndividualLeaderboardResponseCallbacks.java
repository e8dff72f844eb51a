/*
 * Callbacks for the individual leaderboard request: on success the member list and the single
 * challengeMember entry are both taken from the response and passed to the delegate in one call.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.ChallengeMember;

import java.util.List;

public class IndividualLeaderboardResponseCallbacks extends ViewSwitchingCallbacksWithFailure<IndividualLeaderboardResponse> {
    public interface Delegate {
        void individualLeaderboardLoaded(List<ChallengeMember> members, ChallengeMember current);
    }

    private Delegate delegate;

    public IndividualLeaderboardResponseCallbacks(Context activity, ViewSwitcher viewSwitcher, Delegate delegate) {
        super(activity, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(IndividualLeaderboardResponse response) {
        // Both values come from the same response, so the delegate never receives them from
        // different loads.
        delegate.individualLeaderboardLoaded(response.getMembers(), response.getChallengeMember());
    }
}
