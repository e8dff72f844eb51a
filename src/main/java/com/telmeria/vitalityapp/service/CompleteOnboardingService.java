/*
 * Posts the stored path and motivator choices to the onboarding endpoint each time the service is
 * started, and stops itself once the response callback reports completion. Missing preferences are
 * sent as empty strings.
 */
package com.telmeria.vitalityapp.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.login.CompleteOnboardingResponseCallback;

import java.util.HashMap;
import java.util.Map;

import roboguice.service.RoboService;

public class CompleteOnboardingService extends RoboService implements CompleteOnboardingResponseCallback.CompleteOnboardingDelegate {

    @Inject
    ApiClient apiClient;

    @Inject
    Context context;

    @Inject
    SharedPreferences sharedPreferences;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String selectedPathId = sharedPreferences.getString("selected_path_id", "");
        String motivatorIdentifier = sharedPreferences.getString("motivator_category", "");

        Map<String, String> data = new HashMap<>();
        data.put("path_name", selectedPathId);
        data.put("motivator_name", motivatorIdentifier);
        apiClient.completeOnboarding(data, new CompleteOnboardingResponseCallback(context, this));

        // A return of 0 is START_STICKY_COMPATIBILITY.
        return 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onboardingCompleted() {
        // Called by the response callback; this is where the service ends.
        stopSelf();
    }
}
