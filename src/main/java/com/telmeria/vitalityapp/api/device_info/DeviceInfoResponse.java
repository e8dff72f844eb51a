/*
 * Carries the device id sent back as the response's "data" value, left null if absent.
 */
package com.telmeria.vitalityapp.api.device_info;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.ApiResponse;

public class DeviceInfoResponse extends ApiResponse {

    @SerializedName("data")
    private Integer deviceId;

    public Integer getDeviceId() {
        return this.deviceId;
    }
}
