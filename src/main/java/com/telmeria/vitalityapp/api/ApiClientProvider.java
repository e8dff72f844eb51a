/*
 * Supplies ApiClient instances through javax.inject. Each get() builds a new dynamic proxy, and
 * every method call on that proxy is routed to the injected CallbackManagingInvocationHandler.
 */
package com.telmeria.vitalityapp.api;

import java.lang.reflect.Proxy;

import javax.inject.Inject;
import javax.inject.Provider;

public class ApiClientProvider implements Provider<ApiClient> {

    private CallbackManagingInvocationHandler callbackManagingInvocationHandler;

    @Inject
    public ApiClientProvider(final CallbackManagingInvocationHandler callbackManagingInvocationHandler) {
        this.callbackManagingInvocationHandler = callbackManagingInvocationHandler;
    }

    @Override
    public ApiClient get() {
        // Using ApiClient's own class loader lets the generated proxy class see the ApiClient
        // interface.
        return (ApiClient) Proxy.newProxyInstance(ApiClient.class.getClassLoader(),
                new Class[]{ApiClient.class}, callbackManagingInvocationHandler);
    }
}
