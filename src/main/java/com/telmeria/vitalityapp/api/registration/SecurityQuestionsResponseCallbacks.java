/*
 * Delivers the security question list from a successful response to the delegate. The context and
 * ViewSwitcher are handed to ViewSwitchingCallbacksWithFailure, and failures are handled entirely
 * by that inherited class.
 */
package com.telmeria.vitalityapp.api.registration;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.SecurityQuestion;

import java.util.List;

public class SecurityQuestionsResponseCallbacks extends ViewSwitchingCallbacksWithFailure<SecurityQuestionsResponse> {

    public interface Delegate {
        void securityQuestionsLoaded(List<SecurityQuestion> securityQuestions);
    }

    private final Delegate delegate;

    public SecurityQuestionsResponseCallbacks(Context context, ViewSwitcher viewSwitcher, Delegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    /**
     * The list goes through unchanged, so an empty or null list reaches the delegate as it is.
     */
    @Override
    public void onSuccess(SecurityQuestionsResponse response) {
        delegate.securityQuestionsLoaded(response.getSecurityQuestions());
    }
}
