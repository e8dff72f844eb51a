/*
 * Gson maps the JSON data object into the nested Data class, whose notifications array becomes the
 * returned list.
 */
package com.telmeria.vitalityapp.api.notifications;

import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.HeroNotification;

import java.util.List;

public class NotificationsResponse extends ApiResponse {

    private Data data;

    /**
     * Needs data to be present, because a response without a data member leaves the field null and
     * this call then throws NullPointerException.
     */
    public List<HeroNotification> getNotifications() {
        return data.notifications;
    }

    private class Data {
        public List<HeroNotification> notifications;
    }
}
