/*
 * On startup, installs RoboGuice's application injector built from ApplicationModule. It also
 * keeps one session id in memory for the app's lifetime, set and read through plain accessors.
 */
package com.telmeria.vitalityapp;

import android.app.Application;

import roboguice.RoboGuice;

public class VitalityApplication extends Application {

    private String sessionId;

    @Override
    public void onCreate() {
        super.onCreate();
        setBaseInjector();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Being protected, this method can be overridden by a subclass to install a different module.
     * Annotation databases are turned off before the override call.
     */
    protected void setBaseInjector() {
        RoboGuice.setUseAnnotationDatabases(false);
        RoboGuice.overrideApplicationInjector(this, new ApplicationModule());
    }

}
