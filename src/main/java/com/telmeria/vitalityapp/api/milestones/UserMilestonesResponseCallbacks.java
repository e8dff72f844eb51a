/*
 * On success, reads both user milestone lists from the reply and passes them to the delegate's
 * userMilestonesLoaded. The context and switcher go to the superclass constructor.
 */
package com.telmeria.vitalityapp.api.milestones;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.UserMilestone;

import java.util.List;

public class UserMilestonesResponseCallbacks extends ViewSwitchingCallbacksWithFailure<UserMilestonesResponse> {

    private Delegate delegate;

    public UserMilestonesResponseCallbacks(Context context, ViewAnimator switcher, Delegate delegate) {
        super(context, switcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(UserMilestonesResponse response) {
        // The in-progress list goes first and the completed list second; swapping them would show
        // each list in the other's place. Both getters throw if the reply lacks its data object.
        delegate.userMilestonesLoaded(response.getInProgressMilestones(), response.getCompletedMilestones());
    }

    public interface Delegate {
        void userMilestonesLoaded(List<UserMilestone> inProgressMilestones, List<UserMilestone> completedMilestones);
    }

}
