/*
 * Tells a Delegate that a device was disconnected once the disconnect request succeeds. The
 * PostResponse content is ignored, and other outcomes are left to the inherited view-switching
 * base class.
 */
package com.telmeria.vitalityapp.api.hv_connect;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.PostResponse;
import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;

public class DisconnectDeviceResponseCallbacks extends ViewSwitchingCallbacksWithFailure<PostResponse> {

    private final Delegate delegate;

    public DisconnectDeviceResponseCallbacks(Context context, ViewSwitcher viewSwitcher, Delegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(PostResponse response) {
        delegate.deviceDisconnected();
    }

    public interface Delegate {
        void deviceDisconnected();
    }
}
