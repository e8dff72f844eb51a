/*
 * On success, unwraps the list of milestone types from the reply and hands it to a Listener. The
 * context and switcher are given to the superclass constructor.
 */
package com.telmeria.vitalityapp.api.milestones;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.MilestoneType;

import java.util.List;

public class MilestoneTypesResponseCallbacks extends ViewSwitchingCallbacksWithFailure<MilestoneTypesResponse> {

    private final Listener listener;

    public interface Listener {
        void milestoneTypesLoaded(List<MilestoneType> milestoneTypes);
    }

    public MilestoneTypesResponseCallbacks(Context context, ViewAnimator switcher, Listener listener) {
        super(context, switcher);
        this.listener = listener;
    }

    @Override
    public void onSuccess(MilestoneTypesResponse milestoneTypesResponse) {
        // getMilestoneTypes dereferences the data object, so a reply without data throws here
        // before the listener is called.
        listener.milestoneTypesLoaded(milestoneTypesResponse.getMilestoneTypes());
    }
}
