/*
 * Reports a successful team join to the delegate with the team details and points awarded, both
 * read from the response. Failures restore the content child through the parent.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.TeamDetails;

public class ChallengeJoinTeamResponseCallbacks extends ViewSwitchingCallbacksWithFailure<ChallengeJoinTeamResponse> {

    public interface Delegate {
        void teamJoined(TeamDetails teamDetails, int pointsAwarded);
    }

    private final Delegate delegate;

    public ChallengeJoinTeamResponseCallbacks(Context context, ViewSwitcher switcher, Delegate delegate) {
        super(context, switcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(ChallengeJoinTeamResponse challengeJoinTeamResponse) {
        // Both getters dereference the response's data object, so a success without data fails
        // here before the delegate is called.
        delegate.teamJoined(challengeJoinTeamResponse.getTeamDetails(), challengeJoinTeamResponse.getPointsAwarded());
    }
}
