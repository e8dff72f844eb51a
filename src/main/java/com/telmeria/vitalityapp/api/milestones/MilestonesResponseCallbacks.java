/*
 * Passes the milestone list from a successful MilestonesResponse to the delegate's
 * milestonesLoaded. The context and switcher go to the superclass constructor.
 */
package com.telmeria.vitalityapp.api.milestones;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.Milestone;

import java.util.List;

public class MilestonesResponseCallbacks extends ViewSwitchingCallbacksWithFailure<MilestonesResponse> {

    private Delegate delegate;

    public MilestonesResponseCallbacks(Context context, ViewAnimator switcher, Delegate delegate) {
        super(context, switcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(MilestonesResponse response) {
        // The list is handed over as getMilestones returns it, which may be null when the reply
        // had no data.
        delegate.milestonesLoaded(response.getMilestones());
    }

    public interface Delegate {
        void milestonesLoaded(List<Milestone> milestones);
    }
}
