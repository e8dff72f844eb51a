/*
 * On success, unpacks the challenge-details response into its three parts and passes them to the
 * delegate in a single call. Unauthorized and failed responses go through the view-switching
 * parent, which shows the content child first.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.Challenge;
import com.telmeria.vitalityapp.model.Team;
import com.telmeria.vitalityapp.model.TeamDetails;

import java.util.List;

public class ChallengeDetailsResponseCallbacks extends ViewSwitchingCallbacksWithFailure<ChallengeDetailsResponse> {

    public interface Delegate {
        void challengeDetailsLoaded(Challenge challenge, List<Team> teams, TeamDetails teamDetails);
    }

    private final Delegate delegate;

    /**
     * A ViewSwitcher is a ViewAnimator, so it is passed straight to the parent constructor.
     */
    public ChallengeDetailsResponseCallbacks(Context context, ViewSwitcher switcher, Delegate delegate) {
        super(context, switcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(ChallengeDetailsResponse challengeDetailsResponse) {
        // Any of the three values can be null if the matching JSON field was absent.
        delegate.challengeDetailsLoaded(
                challengeDetailsResponse.getChallengeDetails(),
                challengeDetailsResponse.getTeams(),
                challengeDetailsResponse.getTeamDetails());
    }
}
