/*
 * Stand-in for the Instance ID API of Google Play services, which can't be had here: a plain local
 * replacement of the push service's registration. Tokens are computed on the device, no network.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The identity of this app install at the push service. The id is kept in the app's preferences
 * until it is deleted; a token is derived from the id, the authorized entity and the scope, so it
 * stays the same until the id is deleted.
 */
public class InstanceID {

    private static final String PREFERENCES = "com.google.android.gms.iid.stand_in";
    private static final String KEY_ID = "id";

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /**
     * Gets the token that lets the authorized entity (the sender id) reach this install in the scope.
     *
     * @param extras unused
     */
    public synchronized String getToken(String authorizedEntity, String scope, android.os.Bundle extras)
            throws IOException {
        String id = preferences.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_ID, id).apply();
        }
        String source = id + "|" + authorizedEntity + "|" + scope;
        return UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    /**
     * Deletes the id, which revokes every token given out for it.
     */
    public synchronized void deleteInstanceID() throws IOException {
        preferences.edit().remove(KEY_ID).apply();
    }
}
