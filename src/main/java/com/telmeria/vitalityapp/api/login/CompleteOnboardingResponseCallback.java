/*
 * Reports the end of an onboarding-completion request to a delegate through onComplete only.
 * onSuccess, onUnauthorized and onFailure are empty, so the delegate learns that the request
 * finished but not whether it succeeded.
 */
package com.telmeria.vitalityapp.api.login;

import android.content.Context;

import com.telmeria.vitalityapp.api.CallbacksWithFailure;
import com.telmeria.vitalityapp.api.PostResponse;

public class CompleteOnboardingResponseCallback extends CallbacksWithFailure<PostResponse> {

    private final CompleteOnboardingDelegate delegate;

    public CompleteOnboardingResponseCallback(Context context, CompleteOnboardingDelegate delegate) {
        super(context);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(PostResponse postResponse) {
    }

    @Override
    public void onComplete() {
        delegate.onboardingCompleted();
    }

    @Override
    public void onUnauthorized() {

    }

    @Override
    public void onFailure(PostResponse postResponse) {

    }

    public interface CompleteOnboardingDelegate {

        void onboardingCompleted();
    }
}
