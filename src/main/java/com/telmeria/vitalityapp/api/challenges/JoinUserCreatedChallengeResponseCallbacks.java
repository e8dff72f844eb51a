/*
 * Callbacks for joining a user-created challenge, with a delegate told either that the join
 * succeeded, along with the awarded-points flag, or that it failed. A failure resets the switcher
 * to the content child index before the delegate is notified. Equality and hashing use only the
 * delegate.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;

public class JoinUserCreatedChallengeResponseCallbacks extends ViewSwitchingCallbacksWithFailure<JoinUserCreatedChallengeResponse> {

    public interface Delegate {
        void joinChallengeFailed();
        void challengeJoined(boolean awardedPoints);
    }

    private Delegate delegate;

    public JoinUserCreatedChallengeResponseCallbacks(Context context, ViewAnimator viewSwitcher, Delegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(JoinUserCreatedChallengeResponse response) {
        // The flag comes from the response's data field.
        delegate.challengeJoined(response.hasAwardedPoints());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JoinUserCreatedChallengeResponseCallbacks)) return false;

        JoinUserCreatedChallengeResponseCallbacks that = (JoinUserCreatedChallengeResponseCallbacks) o;

        // Equal when both delegates are equal or both are null, regardless of context or animator.
        return !(delegate != null ? !delegate.equals(that.delegate) : that.delegate != null);

    }

    /**
     * Overrides without calling super, so the base class's failure toast is replaced by the
     * delegate call; the switcher is still put back on its first child.
     */
    @Override
    public void onFailure(JoinUserCreatedChallengeResponse response) {
        // The child is switched before the delegate runs, so the content child is already
        // displayed when the delegate is called.
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
        delegate.joinChallengeFailed();
    }

    @Override
    public int hashCode() {
        return delegate != null ? delegate.hashCode() : 0;
    }
}
