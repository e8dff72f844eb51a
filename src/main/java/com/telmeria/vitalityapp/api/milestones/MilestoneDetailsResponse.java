/*
 * Parses a milestone-details reply whose "data" object holds a device list, a device text and a
 * history list, all reached through getData.
 */
package com.telmeria.vitalityapp.api.milestones;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.Device;
import com.telmeria.vitalityapp.model.MilestoneDetailsHistory;

import java.util.List;

public class MilestoneDetailsResponse extends ApiResponse {

    @SerializedName("data")
    private Data data;

    /**
     * Returns null if the reply had no data member, so callers should check before reading the
     * lists.
     */
    public Data getData() {
        return data;
    }

    public static class Data {

        private List<Device> devices;
        private String deviceText;
        private List<MilestoneDetailsHistory> history;

        public List<Device> getDevices() {
            return devices;
        }

        public String getDeviceText() {
            return deviceText;
        }

        /**
         * Returns the history list; the getter name differs from the field name.
         */
        public List<MilestoneDetailsHistory> getHistoryPoits() {
            return history;
        }

    }

}
