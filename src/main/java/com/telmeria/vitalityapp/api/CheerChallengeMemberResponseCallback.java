/*
 * Notifies a delegate when a cheer POST succeeds. Failure and unauthorized results use the
 * inherited base-class handling.
 */
package com.telmeria.vitalityapp.api;

import android.content.Context;

public class CheerChallengeMemberResponseCallback extends CallbacksWithFailure<PostResponse> {

    private Delegate delegate;

    public CheerChallengeMemberResponseCallback(Context context, Delegate delegate) {
        super(context);
        this.delegate = delegate;
    }

    /**
     * Two callbacks compare equal whenever they wrap the same or equal delegates, regardless of
     * context or cancel state; hashCode matches by using only the delegate.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CheerChallengeMemberResponseCallback)) return false;

        CheerChallengeMemberResponseCallback that = (CheerChallengeMemberResponseCallback) o;

        if (delegate != null ? !delegate.equals(that.delegate) : that.delegate != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return delegate != null ? delegate.hashCode() : 0;
    }

    @Override
    public void onSuccess(PostResponse response) {
        delegate.onCheerCompleted();
    }

    public interface Delegate {
        void onCheerCompleted();
    }
}
