/*
 * Reuses the shared header interceptor for app-version requests and changes only the API key value
 * that getApiKey supplies to intercept.
 */
package com.telmeria.vitalityapp.api;

import android.content.SharedPreferences;

import javax.inject.Inject;

public class AppVersionInfoRequestInterceptor extends HVRequestInterceptor {

    @Inject
    public AppVersionInfoRequestInterceptor(SharedPreferences sharedPreferences) {
        super(sharedPreferences);
    }

    @Override
    protected String getApiKey() {
        return "<APP_VERSION_INFO_API_KEY>";
    }
}
