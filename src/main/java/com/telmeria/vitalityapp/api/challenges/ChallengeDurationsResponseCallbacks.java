/*
 * Passes the list of challenge durations to the delegate on success. It extends
 * CallbacksWithFailure directly, so it takes no ViewAnimator and overrides no failure handling.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;

import com.telmeria.vitalityapp.api.CallbacksWithFailure;

import java.util.List;

public class ChallengeDurationsResponseCallbacks extends CallbacksWithFailure<ChallengeDurationsResponse> {

    public interface Delegate {
        void challengeDurationsLoaded(List<String> challengeDurations);
    }

    private Delegate delegate;

    public ChallengeDurationsResponseCallbacks(Context context, Delegate delegate) {
        super(context);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(ChallengeDurationsResponse challengeDurationsResponse) {
        // The list is forwarded unchanged and may be null when the data object lacked durations.
        delegate.challengeDurationsLoaded(challengeDurationsResponse.getChallengeDurations());
    }
}
