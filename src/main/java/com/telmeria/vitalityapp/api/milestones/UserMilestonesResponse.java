/*
 * Reads the reply's data object as two lists of user milestones, completed and in progress, each
 * with its own getter.
 */
package com.telmeria.vitalityapp.api.milestones;

import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.UserMilestone;

import java.util.List;

public class UserMilestonesResponse extends ApiResponse {

    private Data data;

    public List<UserMilestone> getCompletedMilestones() {
        // Both getters dereference data without a check, so a reply lacking it throws
        // NullPointerException.
        return data.completed;
    }

    public List<UserMilestone> getInProgressMilestones() {
        return data.inProgress;
    }

    private class Data {
        public List<UserMilestone> completed;
        public List<UserMilestone> inProgress;
    }
}
