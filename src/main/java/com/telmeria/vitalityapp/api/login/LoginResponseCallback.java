/*
 * Handles a Retrofit login call from start to end. success and failure sort the raw outcome into
 * onSuccess, onFailure or onUnauthorized and then call onComplete, so each call gives the delegate
 * one outcome callback followed by loginRequestCompleted. On success the session id and user flags
 * are stored on the application object and in the default shared preferences before the delegate
 * is told. Failures without a parsed response get a single error message, chosen by whether the
 * device has a connected network.
 */
package com.telmeria.vitalityapp.api.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.VitalityApplication;
import com.telmeria.vitalityapp.api.ApiResponseCallbacks;
import com.telmeria.vitalityapp.model.ResponseError;
import com.telmeria.vitalityapp.model.User;

import java.util.LinkedList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginResponseCallback extends ApiResponseCallbacks<LoginResponse> implements Callback<LoginResponse> {

    private final Context context;
    private final LoginDelegate loginDelegate;
    /**
     * The cast happens at construction, so the context's application must be a VitalityApplication
     * or the constructor throws ClassCastException.
     */
    private VitalityApplication applicationContext;

    public LoginResponseCallback(Context context, LoginDelegate loginDelegate) {
        this.context = context;
        applicationContext = (VitalityApplication) context.getApplicationContext();
        this.loginDelegate = loginDelegate;
    }

    @Override
    public void onSuccess(LoginResponse loginResponse) {
        // Saving comes first, so the session id is already set when loginSucceeded runs.
        saveSessionInfo(loginResponse);
        loginDelegate.loginSucceeded(loginResponse.getUser());
    }

    @Override
    public void onComplete() {
        loginDelegate.loginRequestCompleted();
    }

    @Override
    public void onUnauthorized() {
        loginDelegate.loginUnauthorized();
    }

    @Override
    public void onFailure(LoginResponse loginResponse) {
        List<ResponseError> errors = getErrorsForResponse(loginResponse);
        loginDelegate.loginFailed(errors);
    }

    private List<ResponseError> getErrorsForResponse(LoginResponse loginResponse) {
        List<ResponseError> errors;
        // A null response comes from failure() for non-401 errors and from success() when the body
        // is missing. It becomes a one-item list; for example, being offline gives the
        // no_internet_connected message.
        if (loginResponse == null) {
            errors = new LinkedList<>();
            errors.add(new ResponseError(context.getString(getResponseMissingErrorId())));
        } else {
            // Otherwise the server's own error list is passed on as returned.
            errors = loginResponse.getErrors();
        }
        return errors;
    }

    private int getResponseMissingErrorId() {
        return isOnline() ? R.string.network_failure_message : R.string.no_internet_connected;
    }

    private void saveSessionInfo(LoginResponse loginResponse) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // getUser never returns null, so the user calls below cannot fail on a missing user.
        User user = loginResponse.getUser();

        // Set and save sessionId.
        applicationContext.setSessionId(loginResponse.getSessionId());
        editor.putString("session_id", loginResponse.getSessionId());

        // Save redacted and encrypted username.
        editor.putString("redacted_username", user.getRedactedUsername());
        editor.putString("encrypted_username", user.getEncryptedUsername());

        // Save member information.
        editor.putBoolean("has_vitality_age", user.hasVitalityAge());
        editor.putBoolean("is_CAS_member", user.isCASMember());
        editor.putBoolean("is_H1_member", user.isH1Member());
        editor.putBoolean("is_Limited_NIM_member", user.isLimitedNimMember());

        // Apply the editor.
        editor.apply();
    }

    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm == null ? null : cm.getActiveNetworkInfo();
        // A null ConnectivityManager or no active network counts as offline.
        return netInfo != null && netInfo.isConnected();
    }

    @Override
    public void success(LoginResponse loginResponse, Response response) {
        // A parsed body whose success flag is false is treated as a failure, and the body is
        // passed along so its errors reach the delegate.
        if (loginResponse == null || !loginResponse.isSuccess()) {
            onFailure(loginResponse);
        } else {
            onSuccess(loginResponse);
        }
        onComplete();
    }

    @Override
    public void failure(RetrofitError error) {
        Response retroResponse = error.getResponse();
        // Only an HTTP 401 maps to onUnauthorized; network errors, other statuses and conversion
        // errors all go to onFailure(null).
        if (retroResponse != null && retroResponse.getStatus() == 401) {
            // The server rejected the login.
            onUnauthorized();
        } else {
            // Assume error loading data.
            onFailure(null);
        }
        onComplete();
    }

    public interface LoginDelegate {
        void loginSucceeded(User user);

        void loginFailed(List<ResponseError> errors);

        void loginRequestCompleted();

        void loginUnauthorized();
    }
}
