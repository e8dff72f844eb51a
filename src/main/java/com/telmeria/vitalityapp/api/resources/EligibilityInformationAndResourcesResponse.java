/*
 * Gson envelope for the eligibility request: the shared ApiResponse fields plus a "data" object
 * parsed into the eligibility-and-resources model.
 */
package com.telmeria.vitalityapp.api.resources;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.ApiResponse;

public class EligibilityInformationAndResourcesResponse extends ApiResponse {

    @SerializedName("data")
    private EligibilityInformationAndResoruce data;

    public EligibilityInformationAndResoruce getData() {
        return data;
    }
}
