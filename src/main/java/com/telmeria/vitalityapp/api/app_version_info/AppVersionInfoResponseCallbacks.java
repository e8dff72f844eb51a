/*
 * Turns the update-check result into one of two delegate calls: updateRequired with the update URL
 * when the response says an update is needed, otherwise updateNotRequired. A failed request is
 * logged and also reported as updateNotRequired, so the caller carries on as if no update were
 * needed.
 */
package com.telmeria.vitalityapp.api.app_version_info;

import android.util.Log;

import com.telmeria.vitalityapp.api.AppVersionInfoResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AppVersionInfoResponseCallbacks implements Callback<AppVersionInfoResponse> {

    public interface Delegate {
        void updateNotRequired();
        void updateRequired(String updateUrl);
    }

    private Delegate delegate;

    public AppVersionInfoResponseCallbacks(Delegate delegate){
        this.delegate = delegate;
    }

    @Override
    public void success(AppVersionInfoResponse appVersionInfoResponse, Response response) {
        if(appVersionInfoResponse.isUpdateRequired())
            delegate.updateRequired(appVersionInfoResponse.getUpdateUrl());
        else
            delegate.updateNotRequired();
    }

    @Override
    public void failure(RetrofitError error) {
        // The RetrofitError details are not logged, only a fixed message.
        Log.e("AppVersionInfo", "Unable to connect to App Version Info service");
        delegate.updateNotRequired();
    }
}
