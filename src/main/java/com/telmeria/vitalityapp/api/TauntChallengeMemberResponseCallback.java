/*
 * Runs when a taunt request succeeds and tells the delegate the taunt is done, without reading the
 * PostResponse body. Failure and unauthorized paths are not overridden here and fall to
 * CallbacksWithFailure.
 */
package com.telmeria.vitalityapp.api;

import android.content.Context;

public class TauntChallengeMemberResponseCallback extends CallbacksWithFailure<PostResponse> {

    public interface Delegate {
        void onTauntCompleted();
    }

    private Delegate delegate;

    public TauntChallengeMemberResponseCallback(Context context, Delegate delegate) {
        super(context);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(PostResponse postResponse) {
        // Reaching onSuccess is the only signal used; the response object is ignored.
        this.delegate.onTauntCompleted();
    }

    /**
     * Equality and hashCode use only the delegate, so two callbacks built with the same delegate
     * compare equal even if their contexts differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TauntChallengeMemberResponseCallback)) return false;

        TauntChallengeMemberResponseCallback that = (TauntChallengeMemberResponseCallback) o;

        if (delegate != null ? !delegate.equals(that.delegate) : that.delegate != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return delegate != null ? delegate.hashCode() : 0;
    }
}
