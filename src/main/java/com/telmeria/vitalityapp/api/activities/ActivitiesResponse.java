/*
 * Gson maps the top-level JSON "data" array straight onto the HVActivity list.
 */
package com.telmeria.vitalityapp.api.activities;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.HVActivity;

import java.util.List;

public class ActivitiesResponse extends ApiResponse {
    @SerializedName("data")
    private List<HVActivity> activities;

    /**
     * Returns null if the response had no data field.
     */
    public List<HVActivity> getActivities() {
        return activities;
    }

}
