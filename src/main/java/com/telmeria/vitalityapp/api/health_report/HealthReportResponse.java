/*
 * Holds the API reply for a health report: Gson maps its JSON "data" key to one string, which the
 * getter returns unchanged.
 */
package com.telmeria.vitalityapp.api.health_report;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.ApiResponse;

public class HealthReportResponse extends ApiResponse {
    @SerializedName("data")
    private String pdfDataString;

    public String getPdfDataString() {
        return pdfDataString;
    }
}
