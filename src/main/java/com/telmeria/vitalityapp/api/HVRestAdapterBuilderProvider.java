/*
 * Configures the injected RestAdapter.Builder with logging off, the Gson converter and the shared
 * header interceptor. get returns that same builder object each time, so any option a caller sets
 * afterwards, such as an endpoint, remains for later callers too.
 */
package com.telmeria.vitalityapp.api;

import javax.inject.Inject;
import javax.inject.Provider;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class HVRestAdapterBuilderProvider implements Provider<RestAdapter.Builder> {
    private final GsonConverter gsonConverter;
    private final HVRequestInterceptor requestInterceptor;
    private RestAdapter.Builder builder;

    @Inject
    public HVRestAdapterBuilderProvider(RestAdapter.Builder builder, GsonConverter gsonConverter, HVRequestInterceptor requestInterceptor) {
        this.builder = builder;
        this.gsonConverter = gsonConverter;
        this.requestInterceptor = requestInterceptor;
    }

    @Override
    public RestAdapter.Builder get() {
        return builder
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setConverter(gsonConverter)
                .setRequestInterceptor(requestInterceptor);
    }
}
