/*
 * Delivers the leaderboard's team list to the delegate on success. Unauthorized and failed
 * responses are handled by the parent, which switches back to the content child.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.Team;

import java.util.List;

public class ChallengeLeaderboardResponseCallbacks extends ViewSwitchingCallbacksWithFailure<ChallengeLeaderboardResponse> {

    public interface Delegate {
        void challengeLeaderboardLoaded(List<Team> teams);
    }

    private Delegate delegate;

    public ChallengeLeaderboardResponseCallbacks(Context context, ViewSwitcher switcher, Delegate delegate) {
        super(context, switcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(ChallengeLeaderboardResponse challengeLeaderboardResponse) {
        // The list comes straight from the response and is null if the JSON had no data field.
        delegate.challengeLeaderboardLoaded(challengeLeaderboardResponse.getTeams());
    }
}
