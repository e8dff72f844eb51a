package com.telmeria.vitalityapp.api;

import javax.inject.Inject;
import javax.inject.Provider;

import retrofit.RestAdapter;

public class RestAdapterProvider implements Provider<RestAdapter> {
    private HVRestAdapterBuilderProvider builderProvider;

    @Inject
    public RestAdapterProvider(HVRestAdapterBuilderProvider builderProvider) {
        this.builderProvider = builderProvider;
    }

    /**
     * Builds a new adapter on each call from the shared builder, with this fixed endpoint, or the
     * one that the system property vitality.api.endpoint names.
     */
    @Override
    public RestAdapter get() {
        return builderProvider.get()
                .setEndpoint(System.getProperty("vitality.api.endpoint", "https://mobile.example/Services/vitality"))
                .build();
    }
}
