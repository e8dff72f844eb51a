/*
 * Relays a successful create-milestone post to the delegate's milestoneCreated and ignores the
 * PostResponse content. Its constructor takes a ViewSwitcher, a ViewAnimator subclass, and passes
 * it with the context to the superclass.
 */
package com.telmeria.vitalityapp.api.milestones;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.PostResponse;
import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;

public class CreateUserMilestoneResponseCallbacks extends ViewSwitchingCallbacksWithFailure<PostResponse> {

    private final Delegate delegate;

    public CreateUserMilestoneResponseCallbacks(Context context, ViewSwitcher switcher, Delegate delegate) {
        super(context, switcher);

        this.delegate = delegate;
    }

    @Override
    public void onSuccess(PostResponse response) {
        delegate.milestoneCreated();
    }

    public interface Delegate {
        void milestoneCreated();
    }
}
