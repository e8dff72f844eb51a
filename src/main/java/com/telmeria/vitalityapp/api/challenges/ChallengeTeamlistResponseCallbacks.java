/*
 * Callbacks for the team list request: on success they take the teams out of the response and hand
 * them to the delegate, while the context and switcher go to the base class.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.Team;

import java.util.List;

public class ChallengeTeamlistResponseCallbacks extends ViewSwitchingCallbacksWithFailure<ChallengeTeamlistResponse> {
    public interface Delegate {
        void challengeTeamlistLoaded(List<Team> list);
    }

    private final Delegate delegate;

    public ChallengeTeamlistResponseCallbacks(Context context, ViewSwitcher viewSwitcher, Delegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(ChallengeTeamlistResponse response) {
        // The list is passed on exactly as stored in the response, without copying.
        delegate.challengeTeamlistLoaded(response.getTeams());
    }
}
