/*
 * Maps the response's "data" object onto a GetRiskGroupEligibilityResponseModel, which holds the
 * consent flags.
 */
package com.telmeria.vitalityapp.api;

import com.google.gson.annotations.SerializedName;

public class GetRiskGroupEligibilityResponse extends ApiResponse {
    @SerializedName("data")
    private GetRiskGroupEligibilityResponseModel getRiskGroupEligibilityResponseModel;

    public GetRiskGroupEligibilityResponseModel getGetRiskGroupEligibilityResponseModel() {
        return getRiskGroupEligibilityResponseModel;
    }
}
