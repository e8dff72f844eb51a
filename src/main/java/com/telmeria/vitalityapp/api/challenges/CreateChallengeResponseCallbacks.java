/*
 * Callbacks for creating a challenge: on success the new challenge id and the awarded-points flag
 * from the response go to the delegate. Equality and hashing depend only on the delegate.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.api.ChallengeCreatedResponse;
import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;

public class CreateChallengeResponseCallbacks extends ViewSwitchingCallbacksWithFailure<ChallengeCreatedResponse> {
    public interface Delegate {
        void challengeCreated(String challengeId, boolean awardedPoints);
    }

    private final Delegate delegate;

    public CreateChallengeResponseCallbacks(Context context, ViewAnimator viewSwitcher, Delegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(ChallengeCreatedResponse response) {
        delegate.challengeCreated(response.getChallengeId(), response.hasAwardedPoints());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CreateChallengeResponseCallbacks)) return false;

        CreateChallengeResponseCallbacks that = (CreateChallengeResponseCallbacks) o;

        // Two instances with the same delegate are equal even if built with different contexts or
        // animators, and two null delegates are also equal.
        return !(delegate != null ? !delegate.equals(that.delegate) : that.delegate != null);

    }

    @Override
    public int hashCode() {
        // Matches equals: a null delegate hashes to 0.
        return delegate != null ? delegate.hashCode() : 0;
    }
}
