package com.telmeria.vitalityapp.api.app_version_info;

import com.telmeria.vitalityapp.api.AppVersionInfoRequestInterceptor;
import com.telmeria.vitalityapp.api.HVRestAdapterBuilderProvider;

import javax.inject.Inject;
import javax.inject.Provider;

public class AppVersionInfoApiClientProvider implements Provider<AppVersionInfoApiClient> {

    private HVRestAdapterBuilderProvider builderProvider;
    private AppVersionInfoRequestInterceptor appVersionInfoRequestInterceptor;

    @Inject
    public AppVersionInfoApiClientProvider(HVRestAdapterBuilderProvider builderProvider,
                                           AppVersionInfoRequestInterceptor appVersionInfoRequestInterceptor) {
        this.builderProvider = builderProvider;
        this.appVersionInfoRequestInterceptor = appVersionInfoRequestInterceptor;
    }

    /**
     * Each call builds a fresh client bound to the fixed app-version-info endpoint (or the one that
     * the system property vitality.version.endpoint names), and the
     * interceptor is applied to every request it sends.
     */
    @Override
    public AppVersionInfoApiClient get() {
        return builderProvider.get()
                .setEndpoint(System.getProperty("vitality.version.endpoint",
                        "https://m.service-host.example/Services/app-version-info"))
                .setRequestInterceptor(appVersionInfoRequestInterceptor)
                .build()
                .create(AppVersionInfoApiClient.class);
    }
}
