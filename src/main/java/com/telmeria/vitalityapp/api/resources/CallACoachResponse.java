/*
 * Gson model of a call-a-coach API reply whose "data" field carries the coach phone number as a
 * string.
 */
package com.telmeria.vitalityapp.api.resources;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.ApiResponse;

public class CallACoachResponse extends ApiResponse {

    @SerializedName("data")
    private String coachPhone;

    public String getCoachPhone() {
        return coachPhone;
    }

}
