/*
 * Reports a successful milestone change to the delegate through milestoneUpdated. Unlike the
 * view-switching callbacks here, it extends CallbacksWithFailure and takes only a context, no
 * switcher.
 */
package com.telmeria.vitalityapp.api.milestones;

import android.content.Context;

import com.telmeria.vitalityapp.api.CallbacksWithFailure;
import com.telmeria.vitalityapp.api.PostResponse;

public class ChangeUserMilestoneCallbacks extends CallbacksWithFailure<PostResponse> {

    private Delegate delegate;

    public ChangeUserMilestoneCallbacks(Context context, Delegate delegate) {
        super(context);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(PostResponse response) {
        // The response content is ignored.
        delegate.milestoneUpdated();
    }

    public interface Delegate {
        void milestoneUpdated();
    }
}
