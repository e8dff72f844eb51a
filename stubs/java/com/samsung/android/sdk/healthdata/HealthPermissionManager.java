/*
 * Stand-in for the Samsung Health SDK, which can't be had here: a plain local replacement of the
 * phone's health service with only the members the app uses.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The member's grants of access to health data types. A run sets the grants directly with
 * {@link #setPermission(String, boolean)}, and with {@link #setPermissionAnswer(boolean)} what the
 * member answers when the app asks; by default nothing is granted and every request is refused.
 */
public class HealthPermissionManager {

    private static final Set<PermissionKey> granted = new HashSet<>();
    private static boolean permissionAnswer;

    public HealthPermissionManager(HealthDataStore store) {
    }

    /**
     * Grants or withdraws read access to one data type (for a run).
     */
    public static void setPermission(String dataType, boolean grant) {
        PermissionKey key = new PermissionKey(dataType, PermissionType.READ);
        if (grant) {
            granted.add(key);
        } else {
            granted.remove(key);
        }
    }

    /**
     * Sets whether the member grants or refuses the keys of the next requests (for a run).
     */
    public static void setPermissionAnswer(boolean grant) {
        permissionAnswer = grant;
    }

    static boolean isGranted(PermissionKey key) {
        return HealthDataStore.isServiceAvailable() && granted.contains(key);
    }

    /**
     * Asks the member for the keys. The answer applies to all of them and arrives on the main
     * thread.
     */
    public HealthResultHolder<PermissionResult> requestPermissions(Set<PermissionKey> keys) {
        for (PermissionKey key : keys) {
            if (permissionAnswer) {
                granted.add(key);
            } else {
                granted.remove(key);
            }
        }
        return new HealthResultHolder<>(new PermissionResult(isPermissionAcquired(keys)),
                new Handler(Looper.getMainLooper()));
    }

    /**
     * Every key maps to whether it is granted; all are false when the service is not on the phone.
     */
    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        Map<PermissionKey, Boolean> result = new HashMap<>();
        for (PermissionKey key : keys) {
            result.put(key, isGranted(key));
        }
        return result;
    }

    public static class PermissionKey {
        private final String dataType;
        private final PermissionType type;

        public PermissionKey(String dataType, PermissionType type) {
            this.dataType = dataType;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PermissionKey)) return false;
            PermissionKey that = (PermissionKey) o;
            return dataType.equals(that.dataType) && type == that.type;
        }

        @Override
        public int hashCode() {
            return 31 * dataType.hashCode() + type.hashCode();
        }
    }

    public enum PermissionType {
        READ
    }

    public static class PermissionResult {
        private final Map<PermissionKey, Boolean> resultMap;

        PermissionResult(Map<PermissionKey, Boolean> resultMap) {
            this.resultMap = resultMap;
        }

        public Map<PermissionKey, Boolean> getResultMap() {
            return resultMap;
        }
    }
}
