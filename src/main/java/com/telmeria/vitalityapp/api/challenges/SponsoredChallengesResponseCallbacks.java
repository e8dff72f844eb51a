/*
 * Callbacks for loading sponsored challenges: on success the challenge list from the response's
 * data object goes to the final delegate, while the context and animator go to the base class.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.Challenge;

import java.util.List;

public class SponsoredChallengesResponseCallbacks extends ViewSwitchingCallbacksWithFailure<SponsoredChallengesResponse> {

    public interface Delegate {
        void sponsoredChallengesLoaded(List<Challenge> challenges);
    }

    private final Delegate delegate;

    public SponsoredChallengesResponseCallbacks(Context context, ViewAnimator viewSwitcher, Delegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(SponsoredChallengesResponse response) {
        // The list is passed through without copying.
        delegate.sponsoredChallengesLoaded(response.getChallenges());
    }

}
