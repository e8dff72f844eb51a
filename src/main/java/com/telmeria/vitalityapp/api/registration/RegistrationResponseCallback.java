/*
 * Translates a registration reply into delegate calls. Success calls registrationSucceded, and
 * failure calls registrationFailed with the server's error list whenever a response object exists.
 */
package com.telmeria.vitalityapp.api.registration;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.PostResponse;
import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.ResponseError;

import java.util.List;

public class RegistrationResponseCallback extends ViewSwitchingCallbacksWithFailure<PostResponse> {

    public interface Delegate {
        void registrationSucceded();
        void registrationFailed(List<ResponseError> responseErrors);
    }

    private final Delegate delegate;

    public RegistrationResponseCallback(Context context, ViewSwitcher viewSwitcher, Delegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(PostResponse response) {
        delegate.registrationSucceded();
    }

    /**
     * A null response has no errors to read, so the inherited failure handling runs first and the
     * delegate then gets null. When a response exists, only the delegate is told and the
     * superclass handling is skipped.
     */
    @Override
    public void onFailure(PostResponse response) {
        if (response == null) {
            super.onFailure(response);
            delegate.registrationFailed(null);
        } else {
            delegate.registrationFailed(response.getErrors());
        }
    }
}
