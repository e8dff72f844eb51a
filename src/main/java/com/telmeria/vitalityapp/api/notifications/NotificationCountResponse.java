/*
 * Gson reads the count from the JSON data member, and getCount returns 0 when that member is
 * missing.
 */
package com.telmeria.vitalityapp.api.notifications;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.ApiResponse;

public class NotificationCountResponse extends ApiResponse {
    @SerializedName("data")
    private int count;

    public int getCount() {
        return count;
    }

}
