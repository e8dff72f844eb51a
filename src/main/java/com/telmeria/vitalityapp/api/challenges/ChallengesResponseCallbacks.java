/*
 * Callbacks for loading challenges: a successful response has its sections passed to the delegate,
 * while construction hands the context and animator to the base class.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.ChallengeSection;

import java.util.List;

public class ChallengesResponseCallbacks extends ViewSwitchingCallbacksWithFailure<ChallengesResponse> {

    public interface Delegate {
        void challengesLoaded(List<ChallengeSection> sections);
    }

    private Delegate delegate;

    public ChallengesResponseCallbacks(Context context, ViewAnimator viewSwitcher, Delegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(ChallengesResponse response) {
        // Sections reach the delegate in the order the response lists them.
        delegate.challengesLoaded(response.getSections());
    }

}
