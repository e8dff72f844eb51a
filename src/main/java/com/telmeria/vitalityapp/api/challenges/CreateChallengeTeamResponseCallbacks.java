/*
 * Callbacks for creating a team in a challenge: on success the new team id and the number of
 * points awarded are read from the response and passed to the delegate together.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;

public class CreateChallengeTeamResponseCallbacks extends ViewSwitchingCallbacksWithFailure<ChallengeCreateTeamResponse> {
    public interface Delegate {
        void challengeTeamCreated(String teamId, int pointsAwarded);
    }

    private Delegate delegate;

    public CreateChallengeTeamResponseCallbacks(Context context, ViewSwitcher viewSwitcher, Delegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(ChallengeCreateTeamResponse response) {
        // Points arrive as a count here, whereas challenge creation reports only a flag.
        delegate.challengeTeamCreated(response.getTeamId(), response.getPointsAwarded());
    }
}
