/*
 * Unwraps the "data" object of a device list response into connected and unconnected lists, and
 * tags each Device with an item type as it is read. The outer getters delegate to the nested
 * Devices holder. Each call tags the items again, so repeated calls leave the same result.
 */
package com.telmeria.vitalityapp.api.hv_connect;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.Device;

import java.util.List;

public class HVConnectResponse extends ApiResponse {

    @SerializedName("data")
    private Devices devices;

    /**
     * Both getters throw NullPointerException if the response had no "data", because devices is
     * then null.
     */
    public List<Device> getConnectedDevices() {
        return devices.getConnectedDevices();
    }

    public List<Device> getUnconnectedDevices() {
        return devices.getUnconnectedDevices();
    }

    class Devices {
        private List<Device> connectedDevices;
        private List<Device> unconnectedDevices;

        public List<Device> getConnectedDevices() {
            // A missing list is returned as null rather than as an empty list.
            if (connectedDevices != null) {
                for (int i = 0; i < connectedDevices.size(); i++) {
                    // Item type 1 marks a connected device.
                    connectedDevices.get(i).setItemType(1);
                }
            }
            return connectedDevices;
        }

        public List<Device> getUnconnectedDevices() {
            if (unconnectedDevices != null) {
                for (int i = 0; i < unconnectedDevices.size(); i++) {
                    // Item type 2 marks an unconnected device.
                    unconnectedDevices.get(i).setItemType(2);
                }
            }
            return unconnectedDevices;
        }
    }
}
