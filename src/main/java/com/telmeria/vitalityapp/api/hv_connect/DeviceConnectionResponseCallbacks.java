/*
 * Passes the authorization URL from a successful device connection response to a Delegate, and
 * leaves other outcomes to the inherited view-switching base class, which receives the context and
 * view switcher.
 */
package com.telmeria.vitalityapp.api.hv_connect;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;

public class DeviceConnectionResponseCallbacks extends ViewSwitchingCallbacksWithFailure<DeviceConnectionResponse> {

    private Delegate delegate;

    public DeviceConnectionResponseCallbacks(Context context, ViewSwitcher viewSwitcher, Delegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(DeviceConnectionResponse deviceConnectionResponse) {
        // The URL is forwarded without checks, so the delegate may receive null.
        delegate.authorizationUrlResponseLoaded(deviceConnectionResponse.getUrl());
    }

    public interface Delegate {
        void authorizationUrlResponseLoaded(String authorizationUrl);
    }
}
