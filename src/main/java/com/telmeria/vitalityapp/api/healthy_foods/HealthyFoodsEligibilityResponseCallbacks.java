/*
 * Unpacks a successful eligibility response into its three values and hands them to the delegate,
 * so the delegate never sees the response object. Failure handling and the ViewAnimator switching
 * are left to the base class, which receives the animator at construction.
 */
package com.telmeria.vitalityapp.api.healthy_foods;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.Address;

public class HealthyFoodsEligibilityResponseCallbacks extends ViewSwitchingCallbacksWithFailure<HealthyFoodsEligibilityResponse> {

    public interface Delegate {
        void healthyFoodsEligibilityLoaded(boolean enrolled, String header, Address address);
    }


    /**
     * Must be non-null, since onSuccess calls it unchecked.
     */
    private Delegate delegate;

    public HealthyFoodsEligibilityResponseCallbacks(Context context, ViewAnimator viewAnimator, Delegate delegate) {
        super(context, viewAnimator);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(HealthyFoodsEligibilityResponse response) {
        delegate.healthyFoodsEligibilityLoaded(response.isEnrolled(), response.getHeader(), response.getAddress());
    }


}
