package com.telmeria.vitalityapp.provider;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.inject.Inject;
import com.google.inject.Provider;

/**
 * The CookieManagerProvider class provides an instance of a {@link android.webkit.CookieManager}.
 *
 */
public class CookieManagerProvider implements Provider<CookieManager> {

    @Inject
    public CookieManagerProvider(final Context context) {
        CookieSyncManager.createInstance(context);
    }

    /**
     * Gets an instance of the {@link android.webkit.CookieManager} class.
     *
     * @return {@link android.webkit.CookieManager}
     */
    @Override
    public CookieManager get() {
        return CookieManager.getInstance();
    }
}
