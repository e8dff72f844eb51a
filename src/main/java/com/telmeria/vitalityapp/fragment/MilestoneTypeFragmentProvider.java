/*
 * Chooses the fragment for adding a milestone from its type string: weekly_log opens
 * MilestonesTypeFragment, fitness_habit opens AddMilestoneFormFragment, and five device-based
 * types share AddConnectedDeviceMilestoneFragment. Any other type returns null, as the annotation
 * warns.
 */
package com.telmeria.vitalityapp.fragment;

import android.support.annotation.Nullable;

import com.telmeria.vitalityapp.model.MilestoneType;

public class MilestoneTypeFragmentProvider {

    @Nullable
    public NavigationFragment getFragment(MilestoneType milestoneType) {
        NavigationFragment fragment = null;

        // Switching on a String throws NullPointerException when getType returns null, so the type
        // must be set.
        switch (milestoneType.getType()) {
            case "weekly_log":
                fragment = MilestonesTypeFragment.newInstance(milestoneType);
                break;
            case "fitness_habit":
                fragment = AddMilestoneFormFragment.newInstance(milestoneType);
                break;
            case "sleep_diary":
                fragment = AddConnectedDeviceMilestoneFragment.newInstance(milestoneType);
                break;
            case "weight_log":
                fragment = AddConnectedDeviceMilestoneFragment.newInstance(milestoneType);
                break;
            case "daily_moment":
                fragment = AddConnectedDeviceMilestoneFragment.newInstance(milestoneType);
                break;
            case "brain_health":
                fragment = AddConnectedDeviceMilestoneFragment.newInstance(milestoneType);
                break;
            case "food_log":
                fragment = AddConnectedDeviceMilestoneFragment.newInstance(milestoneType);
                break;
            default:
                break;
        }

        return fragment;
    }
}
