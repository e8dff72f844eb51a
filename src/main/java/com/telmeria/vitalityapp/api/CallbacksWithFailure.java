/*
 * Adapts Retrofit's success and failure callbacks to the ApiResponseCallbacks hooks. Both paths
 * wrap the HTTP status and the parsed body in a Payload and hand it to a
 * ResponseCallbackDispatcher, which calls onSuccess, onUnauthorized or onFailure and then
 * onComplete. A flag set by cancel() makes the next result be dropped before any dispatch.
 * Subclasses supply onSuccess and may override the default failure toast and the logout broadcast.
 */
package com.telmeria.vitalityapp.api;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.analytics.Analytics;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class CallbacksWithFailure<T extends ApiResponse> extends ApiResponseCallbacks<T> implements Callback<T> {
    protected Context context;
    /**
     * Consumed by whichever of success or failure arrives next: that call clears the flag and
     * returns, so one cancel swallows exactly one result.
     */
    private boolean shouldCancelCallback;

    public CallbacksWithFailure(Context context) {
        this.context = context;
    }


    @Override
    public void onComplete() {
    }

    @Override
    public void onUnauthorized() {
        // Sent as a global broadcast with the session-expired extra set, unlike the session-expiry
        // reset, which goes through LocalBroadcastManager.
        Intent intent = new Intent("com.telmeria.vitalityapp.LOGOUT_REQUESTED");
        intent.putExtra("session_expired_extra", true);
        context.sendBroadcast(intent);
    }

    @Override
    public void onFailure(T response) {
        // Server-supplied errors take priority, and only the first error's description is shown.
        // Without them, for example for the null response passed when no HTTP response arrived,
        // the message depends on whether a network connection is active.
        final boolean hasHumanaVitalityErrorMessage = response != null && response.getErrors() != null && !response.getErrors().isEmpty();

        if (hasHumanaVitalityErrorMessage) {
            Toast.makeText(context, response.getErrors().get(0).getDescription(), Toast.LENGTH_SHORT).show();
        } else {
            final int errorMessageResourceId = isOnline() ? R.string.network_failure_message : R.string.no_internet_connected;
            Toast.makeText(context, errorMessageResourceId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // Logged before the cancel check, so cancelled requests still reach analytics.
        logError(error);
        if (shouldCancelCallback) {
            shouldCancelCallback = false;
            return;
        }

        // An HTTP error response still has a status, so a 401 can be routed to onUnauthorized.
        // With no response at all there is nothing to dispatch, so onFailure gets null.
        if (error.getResponse() != null) {
            // The error body is not parsed here, so the Payload has a null body and is never a
            // success. For example, 401 goes to onUnauthorized and 500 goes to onFailure(null),
            // which shows the network-failure toast.
            dispatchResponse(error.getResponse());
        } else {
            onFailure(null);
        }
    }

    @Override
    public void success(T hvResponse, Response retrofitResponse) {
        if (shouldCancelCallback) {
            shouldCancelCallback = false;
            return;
        }

        dispatchResponse(hvResponse, retrofitResponse);
        // Runs after dispatch for every uncancelled Retrofit success, including ones the
        // dispatcher sends to onFailure because the body reports an error.
        resetSessionExpiry();
    }

    private void logError(RetrofitError error) {
        Analytics analytics = new Analytics();
        try {
            analytics.logError(String.format("%s | %s while requesting: %s", error.getKind(), error.getMessage(), error.getUrl()));
        } catch (Exception e) {
            // Analytics failures are ignored so error handling can continue.
        }
    }

    private void dispatchResponse(Response retrofitResponse) {
        dispatchResponse(null, retrofitResponse);
    }

    private void dispatchResponse(T hvResponse, Response retrofitResponse) {
        final ResponseCallbackDispatcher<T> dispatcher = new ResponseCallbackDispatcher<>(this);
        // Payload decides success from both the status and the body, so a status of 200 with a
        // null body still counts as a failure.
        final Payload<T> payload = new Payload<>(retrofitResponse.getStatus(), hvResponse);
        dispatcher.dispatch(payload);
    }

    private boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void resetSessionExpiry() {
        Intent intent = new Intent("com.telmeria.vitalityapp.RESET_SESSION_EXPIRY");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Does not stop the request; it only marks the next result to be ignored.
     */
    public void cancel() {
        shouldCancelCallback = true;
    }
}
