/*
 * Registers ten Guice bindings. Each one ties a framework, library or app type to its own provider
 * class, so any class injected through RoboGuice gets that type from the provider's get method
 * instead of a constructor. The module holds no state. It is read once, when the application
 * installs it as the base injector.
 */
package com.telmeria.vitalityapp;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.webkit.CookieManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.inject.AbstractModule;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.ApiClientProvider;
import com.telmeria.vitalityapp.api.RestAdapterProvider;
import com.telmeria.vitalityapp.api.app_version_info.AppVersionInfoApiClient;
import com.telmeria.vitalityapp.api.app_version_info.AppVersionInfoApiClientProvider;
import com.telmeria.vitalityapp.provider.CookieManagerProvider;
import com.telmeria.vitalityapp.provider.GcmProvider;
import com.telmeria.vitalityapp.provider.GsonConverterProvider;
import com.telmeria.vitalityapp.provider.GsonProvider;
import com.telmeria.vitalityapp.provider.PackageManagerProvider;
import com.telmeria.vitalityapp.util.AlertDialogBuilderProvider;
import com.telmeria.vitalityapp.util.CardBuilder;
import com.telmeria.vitalityapp.util.CardBuilderProvider;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class ApplicationModule extends AbstractModule {
    @Override
    protected void configure() {
        // Guice ignores the order of these calls. Binding one type twice makes injector creation
        // fail, so each type appears only once. With no scope given, the provider's get runs on
        // each injection.
        bind(GoogleCloudMessaging.class).toProvider(GcmProvider.class);
        bind(Gson.class).toProvider(GsonProvider.class);
        bind(CardBuilder.class).toProvider(CardBuilderProvider.class);
        bind(AlertDialog.Builder.class).toProvider(AlertDialogBuilderProvider.class);
        bind(RestAdapter.class).toProvider(RestAdapterProvider.class);
        bind(ApiClient.class).toProvider(ApiClientProvider.class);
        bind(GsonConverter.class).toProvider(GsonConverterProvider.class);
        bind(AppVersionInfoApiClient.class).toProvider(AppVersionInfoApiClientProvider.class);
        bind(CookieManager.class).toProvider(CookieManagerProvider.class);
        bind(PackageManager.class).toProvider(PackageManagerProvider.class);
    }
}
