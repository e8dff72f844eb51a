/*
 * Receives the Retrofit reply to a device-info request and hands the returned device id to a
 * delegate; failures are dropped.
 */
package com.telmeria.vitalityapp.api.device_info;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeviceInfoCallback implements Callback<DeviceInfoResponse> {

    /**
     * Must be set through setDelegate before a success arrives, since success calls it without a
     * null check.
     */
    private Delegate delegate;

    @Override
    public void success(DeviceInfoResponse deviceInfoResponse, Response response) {
        delegate.updateDeviceInfo(deviceInfoResponse.getDeviceId());
    }

    @Override
    public void failure(RetrofitError error) {
        // Nothing to do on failure
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }


    //
    // Delegate
    //

    public interface Delegate {
        public void updateDeviceInfo(Integer deviceId);
    }
}
