/*
 * Hands the injector a GoogleCloudMessaging instance obtained for the injected context on each
 * request.
 */
package com.telmeria.vitalityapp.provider;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.inject.Inject;
import com.google.inject.Provider;

public class GcmProvider implements Provider<GoogleCloudMessaging> {

    /**
     * Set by field injection before get can use it.
     */
    @Inject
    protected Context context;

    @Override
    public GoogleCloudMessaging get() {
        return GoogleCloudMessaging.getInstance(context);
    }
}
