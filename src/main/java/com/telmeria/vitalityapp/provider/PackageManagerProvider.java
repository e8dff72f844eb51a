package com.telmeria.vitalityapp.provider;

import android.content.Context;
import android.content.pm.PackageManager;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The PackageManagerProvider provides an instance of a {@link android.content.pm.PackageManager}.
 *
 */
public class PackageManagerProvider implements Provider<PackageManager>{

    private Context context;

    @Inject
    public PackageManagerProvider(final Context context) {
        this.context = context;
    }

    /**
     * Gets an instance of the {@link android.content.pm.PackageManager} class.
     *
     * @return {@link android.content.pm.PackageManager}
     */
    @Override
    public PackageManager get() {
        return context.getPackageManager();
    }
}
