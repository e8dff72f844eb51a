/*
 * Callbacks for loading challenge types: on success the type list from the response's data field
 * goes straight to the delegate. Equality and hashing use the delegate alone.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.ChallengeType;

import java.util.List;

public class GetChallengeTypesCallbacks extends ViewSwitchingCallbacksWithFailure<ChallengeTypesResponse> {
    public interface Delegate {
        void challengeTypesLoaded(List<ChallengeType> challengeTypes);
    }

    private final Delegate delegate;

    public GetChallengeTypesCallbacks(Context context, ViewAnimator viewSwitcher, Delegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(ChallengeTypesResponse response) {
        delegate.challengeTypesLoaded(response.getData());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass, not instanceof, so a subclass instance is never equal to an instance of
        // this class.
        if (o == null || getClass() != o.getClass()) return false;

        GetChallengeTypesCallbacks that = (GetChallengeTypesCallbacks) o;

        // Null delegates on both sides compare equal, but a null on one side only does not.
        return !(delegate != null ? !delegate.equals(that.delegate) : that.delegate != null);

    }

    @Override
    public int hashCode() {
        return delegate != null ? delegate.hashCode() : 0;
    }
}
