package com.telmeria.vitalityapp.model;

import android.support.annotation.StringRes;

/**
 * A partner app in the apps list. Name and description are string resource ids; the package name
 * identifies the app on the device and in the store.
 */
public class HumanaApp {
    private final int appDescription;
    private final int appName;
    private final String packageName;

    public HumanaApp(@StringRes int appDescription, @StringRes int appName, String packageName) {
        this.appDescription = appDescription;
        this.appName = appName;
        this.packageName = packageName;
    }

    public int getAppName() {
        return appName;
    }

    public int getAppDescription() {
        return appDescription;
    }

    public String getPackageName() {
        return packageName;
    }
}
