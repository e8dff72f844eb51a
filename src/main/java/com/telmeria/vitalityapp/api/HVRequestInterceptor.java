/*
 * Adds the same header set to every Retrofit request: content and language preferences, an API key
 * from the overridable getApiKey, fixed app version values, Android build details, and optional
 * session, device and identifier values read from SharedPreferences. Subclasses change only the
 * key. Preferences are read on each request, so a change applies from the next call.
 */
package com.telmeria.vitalityapp.api;

import android.content.SharedPreferences;
import android.os.Build;

import javax.inject.Inject;

import retrofit.RequestInterceptor;

class HVRequestInterceptor implements RequestInterceptor {
    private SharedPreferences sharedPreferences;

    @Inject
    public HVRequestInterceptor(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("Accept", "application/json");
        request.addHeader("Accept-Language", "en-US,en;q=0.8");
        request.addHeader("x-humana-mobile-api-key", getApiKey());

        addVersionHeaders(request);
        addPlatformHeaders(request);

        // One-shot opt-out: the flag defaults to true and is removed after this request whatever
        // its value, so storing false before a call suppresses the session header for that call
        // only.
        boolean shouldAddSessionIdFromHeader = sharedPreferences.getBoolean("ADD_SESSION_ID_FROM_HEADER", true);
        if (shouldAddSessionIdFromHeader) {
            String sessionId = sharedPreferences.getString("session_id", null);
            // A header whose preference is missing is left out rather than sent empty; the device
            // and identifier headers below follow the same rule.
            if (sessionId != null) {
                request.addHeader("x-humana-mobile-session-id", sessionId);
            }
        }
        // apply() writes to disk asynchronously, but the in-memory preferences change at once, so
        // the next request already sees the default of true.
        sharedPreferences.edit().remove("ADD_SESSION_ID_FROM_HEADER").apply();

        String deviceId = sharedPreferences.getString("device_id", null);
        if (deviceId != null) {
            request.addHeader("x-humana-mobile-device-type", deviceId);
        }

        String encryptedMemGenKey = sharedPreferences.getString("ENCRYPTED_MEMBER_GEN_KEY", null);
        if (encryptedMemGenKey != null) {
            request.addHeader("x-humana-mobile-encrypted-identifier", encryptedMemGenKey);
        }
    }

    private void addPlatformHeaders(RequestFacade request) {
        request.addHeader("x-humana-mobile-platform-name", "android");
        request.addHeader("x-humana-mobile-platform-codename", Build.VERSION.CODENAME);
        request.addHeader("x-humana-mobile-platform-release", Build.VERSION.RELEASE);
        request.addHeader("x-humana-mobile-platform-sdk-int", String.valueOf(Build.VERSION.SDK_INT));
        request.addHeader("x-humana-mobile-platform-incremental", Build.VERSION.INCREMENTAL);
    }

    private void addVersionHeaders(RequestFacade request) {
        request.addHeader("x-humana-mobile-app-version", "1.6.6");
        request.addHeader("x-humana-mobile-version-code", String.valueOf(38));
    }

    /**
     * Subclasses override this to send a different key with the same headers.
     */
    protected String getApiKey() {
        return "<MOBILE_API_KEY>";
    }
}
