/*
 * Forwards the prompt from a successful health assessment answer submission to a delegate, leaving
 * view switching to the base callbacks.
 */
package com.telmeria.vitalityapp.api.health_assessment;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;

/**
 * Callbacks for when we submit health assessment answers
 */
public class SubmitHAAnswersResponseCallbacks extends ViewSwitchingCallbacksWithFailure<HAAnswerResponse> {

    private SubmittedDelegate delegate;

    public SubmitHAAnswersResponseCallbacks(Context context, ViewSwitcher viewSwitcher, SubmittedDelegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(HAAnswerResponse response) {
        // getPrompt reads the response's data object, so a reply without it fails here before the
        // delegate is called.
        delegate.answersSubmitted(response.getPrompt());
    }

    public interface SubmittedDelegate {
        public void answersSubmitted(String prompt);
    }
}
