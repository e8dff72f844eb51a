/*
 * Starts HVHealthService on any broadcast routed here. The intent's contents are ignored.
 */
package com.telmeria.vitalityapp.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telmeria.vitalityapp.service.HVHealthService;

public class HVSHealthBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, HVHealthService.class));
    }
}
