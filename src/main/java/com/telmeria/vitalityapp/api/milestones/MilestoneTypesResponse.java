/*
 * Exposes the milestone type list nested inside the reply's data object.
 */
package com.telmeria.vitalityapp.api.milestones;

import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.MilestoneType;

import java.util.List;

public class MilestoneTypesResponse extends ApiResponse {

    private Data data;

    public List<MilestoneType> getMilestoneTypes() {
        // Throws NullPointerException when the reply had no data object, since data is
        // dereferenced without a check.
        return data.milestoneTypes;
    }

    private static class Data {
        List<MilestoneType> milestoneTypes;
    }
}
