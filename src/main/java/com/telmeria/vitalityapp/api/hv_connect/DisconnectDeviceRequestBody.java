/*
 * Request body that names the device to disconnect by its integer id; two bodies are equal exactly
 * when their ids match.
 */
package com.telmeria.vitalityapp.api.hv_connect;

public class DisconnectDeviceRequestBody {

    public int deviceId;

    public DisconnectDeviceRequestBody(int deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DisconnectDeviceRequestBody)) return false;

        DisconnectDeviceRequestBody that = (DisconnectDeviceRequestBody) o;

        return deviceId == that.deviceId;

    }

    @Override
    public int hashCode() {
        // The id itself serves as the hash code, which stays consistent with equals.
        return deviceId;
    }
}
