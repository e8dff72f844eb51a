/*
 * Tells the delegate that leaving a team succeeded. The PostResponse carries nothing used here;
 * only reaching onSuccess matters.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.PostResponse;
import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;

public class ChallengeLeaveTeamResponseCallbacks extends ViewSwitchingCallbacksWithFailure<PostResponse> {

    public interface Delegate {
        void leftTeam();
    }

    private final Delegate delegate;

    /**
     * A ViewSwitcher satisfies the parent's ViewAnimator parameter.
     */
    public ChallengeLeaveTeamResponseCallbacks(Context context, ViewSwitcher switcher, Delegate delegate) {
        super(context, switcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(PostResponse response) {
        delegate.leftTeam();
    }
}
