/*
 * Wraps the static InstanceID lookup for a given context in an instance method that can be
 * injected.
 */
package com.telmeria.vitalityapp.provider;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;

public class InstanceIDProvider {

    public InstanceID getInstanceId(Context context) {
        return InstanceID.getInstance(context);
    }
}
