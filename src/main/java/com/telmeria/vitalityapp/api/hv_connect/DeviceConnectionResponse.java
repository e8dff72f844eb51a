/*
 * Holds an authorization URL string read from the response's "data" key; it stays null when that
 * key is absent.
 */
package com.telmeria.vitalityapp.api.hv_connect;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.ApiResponse;

public class DeviceConnectionResponse extends ApiResponse {

    @SerializedName("data")
    private String url = null;

    public String getUrl() {
        return url;
    }
}
