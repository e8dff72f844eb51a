/*
 * Passes team search results to the delegate on success. It takes a ViewSwitcher and gives it to
 * the parent, which restores the content child on failed or unauthorized responses.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.Team;

import java.util.List;

public class ChallengeSearchTeamsResponseCallbacks extends ViewSwitchingCallbacksWithFailure<ChallengeSearchTeamsResponse> {

    public interface Delegate {
        void challengeSearchTeamsLoaded(List<Team> teams);
    }

    private final Delegate delegate;

    public ChallengeSearchTeamsResponseCallbacks(Context context, ViewSwitcher switcher, Delegate delegate) {
        super(context, switcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(ChallengeSearchTeamsResponse challengeSearchTeamsResponse) {
        // The teams list may be null when the data object lacked a teams field.
        delegate.challengeSearchTeamsLoaded(challengeSearchTeamsResponse.getTeams());
    }
}
