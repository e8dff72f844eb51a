/*
 * Delivers the team details from a successful response to the delegate. Failed and unauthorized
 * responses are handled by the view-switching parent.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.TeamDetails;

public class ChallengeTeamDetailsResponseCallbacks extends ViewSwitchingCallbacksWithFailure<ChallengeTeamDetailsResponse> {

    public interface Delegate {
        void teamDetailsLoaded(TeamDetails teamDetails);
    }

    private Delegate delegate;

    public ChallengeTeamDetailsResponseCallbacks(Context context, ViewSwitcher switcher, Delegate delegate) {
        super(context, switcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(ChallengeTeamDetailsResponse challengeTeamDetailsResponse) {
        // The details object is passed on as is and is null when the response JSON had no data
        // field.
        delegate.teamDetailsLoaded(challengeTeamDetailsResponse.getTeamDetails());
    }
}
