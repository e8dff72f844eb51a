/*
 * Retrofit interface that POSTs an AppVersionInfoRequestBody to /IsUpdateRequired and delivers the
 * parsed AppVersionInfoResponse asynchronously to the given callback.
 */
package com.telmeria.vitalityapp.api.app_version_info;

import com.telmeria.vitalityapp.api.AppVersionInfoResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface AppVersionInfoApiClient {
    @POST("/IsUpdateRequired")
    void isUpdateRequired(@Body AppVersionInfoRequestBody requestBody, Callback<AppVersionInfoResponse> appVersionInfoResponse);
}
