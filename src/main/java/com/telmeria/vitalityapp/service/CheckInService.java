/*
 * Handles beacon intents one at a time. A check-in action turns the intent's major and uuid extras
 * into a single health activity and posts it with the stored member key. A dismiss action only
 * cancels the check-in notification. The action is kept in a field and travels through the
 * callback back to beaconCheckInLoaded, which clears the notification and, for the show-hvm
 * action, opens ForceUpdateActivity.
 */
package com.telmeria.vitalityapp.service;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.activity.ForceUpdateActivity;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.BeaconCheckInCallback;
import com.telmeria.vitalityapp.api.PostResponse;
import com.telmeria.vitalityapp.api.SaveHealthActivityRequestBody;
import com.telmeria.vitalityapp.model.HealthActivity;
import com.telmeria.vitalityapp.model.HealthDataSource;
import com.telmeria.vitalityapp.model.HealthValue;
import com.telmeria.vitalityapp.util.DateFormatter;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import roboguice.service.RoboIntentService;

/**
 * A IntentService class responsible for beacon check in forward to the API.
 */

public class CheckInService extends RoboIntentService implements BeaconCheckInCallback.CheckInResponseListener {

    public static final String HUMANA_VITALITY = "Humana Vitality";
    public static final String HUMANA_GYM_VISIT = "HumanaGymVisit";
    /**
     * Set from each incoming intent before the request is built, and handed to the check-in
     * callback, which returns it to beaconCheckInLoaded.
     */
    private String action;

    @Inject
    NotificationManager notificationManager;

    @Inject
    ApiClient apiClient;

    @Inject
    SharedPreferences sharedPreferences;

    private static final String TAG = "RegIntentService";

    public CheckInService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) throws UndeclaredThrowableException {
        Bundle metaDataBundle = intent.getExtras();
        // getInt yields 0 when the extra is absent.
        int major = metaDataBundle.getInt("major_value");
        String uuid = metaDataBundle.getString("uuid_value");
        action = intent.getAction();
        // The comparison ignores case; any other action leaves the notification alone and makes no
        // network call.
        if (action.equalsIgnoreCase("action_check_in_show_hvm")
                || action.equalsIgnoreCase("action_check_in")) {
            callBeaconCheckInService(major, uuid);
        } else if (action.equalsIgnoreCase("action_dismiss")) {
            notificationManager.cancel(Constants.CHECK_IN_NOTIFICATION_ID);
        }
    }

    /**
     * This method calls the API to check in at a beacon location.
     *
     * @param major beacon major value, sent as the location id
     * @param uuid  beacon uuid, sent as the beacon id
     */
    private void callBeaconCheckInService(int major, String uuid) {

        List<HealthValue> healthValues = new ArrayList<HealthValue>();

        // The uuid and major extras become the two health values of one activity.
        HealthValue naspaBeaconId = new HealthValue(uuid, "id", "beacon_id");
        HealthValue humanaLocationId = new HealthValue(major, "id", "location_id");
        healthValues.add(naspaBeaconId);
        healthValues.add(humanaLocationId);
        Date currentTime = new Date();
        String notificationTime = DateFormatter.formatForHealthTimestamp(currentTime);
        // Empty string when no device id has been stored.
        String deviceToken = sharedPreferences.getString("device_id_value", "");

        HealthActivity healthActivity = new HealthActivity(notificationTime, false, true,
                new HealthDataSource(getApplicationContext().getPackageName(), deviceToken, HUMANA_VITALITY),
                HUMANA_GYM_VISIT, healthValues);

        List<HealthActivity> healthActivities = new ArrayList<HealthActivity>();
        healthActivities.add(healthActivity);


        // The callback carries the action and notification manager, so the response handler can
        // use them after this method has returned.
        BeaconCheckInCallback beaconCheckInCallback = new BeaconCheckInCallback(getApplicationContext(), this, action, notificationManager);
        String validEncryptedMemberGenKey = sharedPreferences.getString("ENCRYPTED_MEMBER_GEN_KEY", "");
        // apply updates the in-memory preferences at once, so the flag is already false when
        // beaconCheckIn runs.
        sharedPreferences.edit().putBoolean("ADD_SESSION_ID_FROM_HEADER", false).apply();
        apiClient.beaconCheckIn(new SaveHealthActivityRequestBody(validEncryptedMemberGenKey, healthActivities, "humanavitality"), beaconCheckInCallback);
    }

    @Override
    public void beaconCheckInLoaded(PostResponse response, String action, NotificationManager notificationManager) {

        // The check-in notification is removed on every response that reaches this listener,
        // whichever check-in action started it.
        notificationManager.cancel(Constants.CHECK_IN_NOTIFICATION_ID);
        if (action.equalsIgnoreCase("action_check_in_show_hvm")) {
            Intent intent = new Intent(this, ForceUpdateActivity.class);
            intent.setAction("action_check_in_show_hvm");
            // A service has no activity task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
