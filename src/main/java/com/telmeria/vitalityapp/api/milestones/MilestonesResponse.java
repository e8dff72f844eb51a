/*
 * Reads the reply's "data" member directly as a list of milestones.
 */
package com.telmeria.vitalityapp.api.milestones;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.Milestone;

import java.util.List;

public class MilestonesResponse extends ApiResponse {

    @SerializedName("data")
    private List<Milestone> milestones;

    /**
     * Returns null when the reply had no data member.
     */
    public List<Milestone> getMilestones() {
        return milestones;
    }
}
