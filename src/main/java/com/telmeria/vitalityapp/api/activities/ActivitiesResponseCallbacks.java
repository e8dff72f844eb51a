/*
 * On success, passes the response's activity list to the delegate. Unauthorized and failed
 * responses go through the view-switching parent, which restores the content child.
 */
package com.telmeria.vitalityapp.api.activities;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.HVActivity;

import java.util.List;

public class ActivitiesResponseCallbacks extends ViewSwitchingCallbacksWithFailure<ActivitiesResponse> {
    public interface Delegate {
        void activitiesLoaded(List<HVActivity> activities);
    }

    private Delegate delegate;

    public ActivitiesResponseCallbacks(Context context, ViewAnimator switcher, Delegate delegate) {
        super(context, switcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(ActivitiesResponse activitiesResponse) {
        // The list is passed on unchanged and is null when the response had no data field, so the
        // delegate must accept null.
        delegate.activitiesLoaded(activitiesResponse.getActivities());
    }
}
