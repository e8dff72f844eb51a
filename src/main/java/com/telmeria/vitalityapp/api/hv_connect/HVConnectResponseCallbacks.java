/*
 * Hands both device lists of a successful HV connect response to a Delegate in one call, and
 * leaves other outcomes to the inherited view-switching base class.
 */
package com.telmeria.vitalityapp.api.hv_connect;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.Device;

import java.util.List;

public class HVConnectResponseCallbacks extends ViewSwitchingCallbacksWithFailure<HVConnectResponse> {

    private Delegate delegate;

    public HVConnectResponseCallbacks(Context context, ViewSwitcher viewSwitcher, Delegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(HVConnectResponse hvConnectResponse) {
        // Reading both lists here runs the getters that tag items as connected or unconnected, so
        // the delegate receives tagged devices; either list may be null.
        delegate.hvConnectLoaded(hvConnectResponse.getConnectedDevices(), hvConnectResponse.getUnconnectedDevices());
    }

    public interface Delegate {
        void hvConnectLoaded(List<Device> connectedDevices, List<Device> unconnectedDevices);
    }
}
