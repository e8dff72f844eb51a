/*
 * Sits in front of the Retrofit ApiClient as a dynamic-proxy handler: each call is forwarded
 * unchanged, but any CallbacksWithFailure argument is first recorded so cancelPendingCallbacks can
 * later mark them all cancelled. Cancelling only sets a flag, so the request still runs and its
 * callback drops the result.
 */
package com.telmeria.vitalityapp.api;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit.RestAdapter;

@Singleton
public class CallbackManagingInvocationHandler implements InvocationHandler {

    private ApiClient apiClient;
    private List<CallbacksWithFailure> pendingCallbacks = new ArrayList<>();

    @Inject
    public CallbackManagingInvocationHandler(RestAdapter restAdapter) {
        this.apiClient = restAdapter.create(ApiClient.class);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // args is null for a method without parameters.
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof CallbacksWithFailure) {
                    pendingCallbacks.add((CallbacksWithFailure) arg);
                }
            }
        }

        return method.invoke(apiClient, args);
    }


    /**
     * Recorded callbacks are removed only here, not when their requests finish, so the list grows
     * until this is called.
     */
    public void cancelPendingCallbacks() {
        for (final CallbacksWithFailure pendingCallback : pendingCallbacks) {
            pendingCallback.cancel();
        }

        pendingCallbacks.clear();
    }
}
