/*
 * Has the same shape as ActivitiesResponseCallbacks: it takes an ActivitiesResponse and hands its
 * activity list to its own Delegate, whose single method has the same signature.
 */
package com.telmeria.vitalityapp.api.activities;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.HVActivity;

import java.util.List;

public class ActivityResponseCallbacks extends ViewSwitchingCallbacksWithFailure<ActivitiesResponse> {
    public interface Delegate {
        void activitiesLoaded(List<HVActivity> activities);
    }

    private Delegate delegate;

    public ActivityResponseCallbacks(Context context, ViewAnimator switcher, Delegate delegate) {
        super(context, switcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(ActivitiesResponse activitiesResponse) {
        // The delegate is never null-checked, so a null one passed to the constructor fails here
        // on the first success.
        delegate.activitiesLoaded(activitiesResponse.getActivities());
    }
}
