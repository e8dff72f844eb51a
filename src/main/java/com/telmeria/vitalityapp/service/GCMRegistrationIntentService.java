package com.telmeria.vitalityapp.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.inject.Inject;
import com.telmeria.vitalityapp.analytics.Analytics;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.CallbacksWithFailure;
import com.telmeria.vitalityapp.api.PostResponse;
import com.telmeria.vitalityapp.api.RegisterPushNotificationsRequestBody;
import com.telmeria.vitalityapp.model.ResponseError;
import com.telmeria.vitalityapp.provider.InstanceIDProvider;

import java.util.List;

import roboguice.service.RoboIntentService;

/**
 * GCMRegistrationIntentService is a {@link RoboIntentService}
 * that gets a GCM registration token and sends it to the app's server.
 *
 */
public class GCMRegistrationIntentService extends RoboIntentService {

    private static final String TAG = "RegIntentService";

    @Inject
    ApiClient apiClient;

    @Inject
    Analytics analytics;

    @Inject
    InstanceIDProvider instanceIDProvider;

    public GCMRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {

        //Get a reference to the default SharedPreferences for the current app
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            // In the (unlikely) event that multiple refresh operations occur simultaneously,
            // ensure that they are processed sequentially.
            synchronized (TAG) {
                // Initially this call goes out to the network to retrieve the token, subsequent calls
                // are local.
                final String token = instanceIDProvider.getInstanceId(this)
                    .getToken("YOUR_GCM_SENDER_ID", GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                Log.i(TAG, "GCM Registration Token received");

                sendRegistrationToServer(this, token);
            }
        } catch (Exception e) {
            analytics.logError("gcm registration error", e);
            Log.e(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("SENT_TOKEN_TO_SERVER", false).apply();
            PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putBoolean("switch_preference", false).apply();
        }
    }

    /**
     * Sends the GCM registration token to the app's server.
     *
     * @param context The context
     * @param token The new token
     */
    private void sendRegistrationToServer(final Context context, @NonNull final String token) {
        final String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        RegisterPushNotificationsRequestBody requestBody = new RegisterPushNotificationsRequestBody(token, androidID);
        this.apiClient.registerForPushNotifications(requestBody, new CallbacksWithFailure<PostResponse>(context) {

            @Override
            public void onSuccess(final PostResponse response) {
                // Store that the generated token has been sent to, and accepted by, the server.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("SENT_TOKEN_TO_SERVER", true).apply();
            }

            @Override
            public void onFailure(final PostResponse response) {
                final List<ResponseError> responseErrors = response == null ? null :
                    response.getErrors();
                String description = responseErrors != null && !responseErrors.isEmpty() ?
                    "" + responseErrors.get(0) : "";
                analytics.logError(String.format("register for push notification failed: %s", description));
            }
        });
    }
}
