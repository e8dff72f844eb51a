/*
 * Holds the dashboard returned by the API, mapped by Gson from the response's "data" field.
 */
package com.telmeria.vitalityapp.api.dashboard;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.Dashboard;

public class DashboardResponse extends ApiResponse {
    @SerializedName("data")
    private Dashboard dashboard;

    public Dashboard getDashboard() {
        return dashboard;
    }

}
