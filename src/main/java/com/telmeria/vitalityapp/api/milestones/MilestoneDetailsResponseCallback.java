/*
 * On success, forwards the whole MilestoneDetailsResponse to the delegate's loadMilestoneDetails
 * and leaves unpacking the devices and history to it. The context and switcher go to the
 * superclass constructor.
 */
package com.telmeria.vitalityapp.api.milestones;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;

public class MilestoneDetailsResponseCallback extends ViewSwitchingCallbacksWithFailure<MilestoneDetailsResponse> {

    private final Delegate delegate;

    public MilestoneDetailsResponseCallback(Context context, ViewAnimator switcher, Delegate delegate) {
        super(context, switcher);

        this.delegate = delegate;
    }

    @Override
    public void onSuccess(MilestoneDetailsResponse response) {
        // The response is passed on unopened, so a null data member reaches the delegate as is.
        delegate.loadMilestoneDetails(response);
    }

    public interface Delegate {
        void loadMilestoneDetails(MilestoneDetailsResponse response);
    }

}
