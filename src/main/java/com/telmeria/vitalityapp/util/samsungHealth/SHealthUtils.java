/*
 * Wraps the Samsung Health SDK so callers can connect, check or request read permissions, and read
 * four kinds of records for a date range. The constructor builds a HealthDataStore whose
 * connection callbacks go through updateSHealthConnection, as do connectSHealth's own early
 * answers; that method records the connected flag and tells the ConnectionDelegate. Permission
 * requests go to SHealthUtilsHelper, which calls back onPermissionRequested, and that call is
 * passed on to the RequestPermissionSHealthDelegate. readDataUsingDateFilter picks a result
 * listener for the data type, looks up its fields, date property and optional offset property in
 * the static maps, and hands them to the helper's query. A callback that arrives while its
 * delegate is still null is dropped, so delegates should be set before connecting or requesting
 * permissions.
 */
package com.telmeria.vitalityapp.util.samsungHealth;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.model.Device;
import com.telmeria.vitalityapp.model.HealthActivity;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataStore;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class used to handle sHealth integration
 */
public class SHealthUtils implements SHealthUtilsHelper.SHealthHelperDelegate {

    //Used to get once fields needed for each query

    private static final Map<String, String[]> FIELDS_MAP;
    //Used to get the date filter for each query

    private static final Map<String, String> FILTER_MAP;
    //Used to get the offset date filter for each query

    private static final Map<String, String> OFFSET_FILTER_MAP;
    private Context context;
    private SHealthUtilsHelper sHealthUtilsHelper;
    private HealthDataStore healthDataStore;
    /**
     * Written by updateSHealthConnection and disconnectSHealth; connectSHealth reads it to skip
     * contacting the service when already connected.
     */
    private boolean samsungHealthConnected;
    private ConnectionDelegate connectionDelegate;
    private RequestPermissionSHealthDelegate permissionSHealthDelegate;

    static {
        // Each key is one supported data type and each value is the list of properties to read;
        // the result listener reads cursor columns by these same names, so a name removed here
        // must also be dropped there.
        FIELDS_MAP = new HashMap<>();
        FIELDS_MAP.put("com.samsung.health.step_count", new String[]{
                "count",
                "start_time",
                "pkg_name",
                "deviceuuid"});
        FIELDS_MAP.put("com.samsung.health.weight", new String[]{
                "weight",
                "height",
                "start_time",
                "pkg_name",
                "deviceuuid"});
        FIELDS_MAP.put("com.samsung.health.sleep", new String[]{
                "start_time",
                "end_time",
                "pkg_name",
                "deviceuuid"});
        FIELDS_MAP.put("com.samsung.health.food_intake", new String[]{
                "start_time",
                "meal_type",
                "calorie",
                "amount",
                "name",
                "unit",
                "pkg_name",
                "deviceuuid"});

        // Property that must lie between startDate and endDate: step counts use end_time, weight
        // uses start_time, and sleep and food intake use create_time.
        FILTER_MAP = new HashMap<>();
        FILTER_MAP.put("com.samsung.health.step_count", "end_time");
        FILTER_MAP.put("com.samsung.health.weight", "start_time");
        FILTER_MAP.put("com.samsung.health.sleep", "create_time");
        FILTER_MAP.put("com.samsung.health.food_intake", "create_time");


        // Only sleep and food intake have an entry, so for step_count and weight the lookup gives
        // null and the helper adds no extra window filter.
        OFFSET_FILTER_MAP = new HashMap<>();
        // additional property that is also restricted to the 48 hours before the end date
        OFFSET_FILTER_MAP.put("com.samsung.health.sleep", "end_time");
        OFFSET_FILTER_MAP.put("com.samsung.health.food_intake", "start_time");

    }

    /**
     * Creates the health data store and the helper used to talk to sHealth.
     *
     * @param context context used to access sHealth
     */
    @Inject
    public SHealthUtils(Context context) {
        this.context = context;
        // Must run before the helper is built, because the helper's permission manager and
        // resolver are created from this store.
        setupHealthDataStore();
        sHealthUtilsHelper = new SHealthUtilsHelper(healthDataStore, context);
        sHealthUtilsHelper.setDelegate(this);
    }

    /**
     * True if at least one of the four read permissions is granted; each getCurrentAppPermissions
     * call queries the permission manager again, so this asks twice.
     */
    public boolean hasPermissions() {
        return sHealthUtilsHelper.getCurrentAppPermissions() != null &&
                sHealthUtilsHelper.getCurrentAppPermissions().containsValue(Boolean.TRUE);
    }

    public boolean hasSleepPermission() {
        return verifyPermission("com.samsung.health.sleep");
    }

    /**
     * Looks up the READ key for the type in a freshly fetched permission map; a missing entry
     * gives null and counts as not granted.
     */
    @NonNull
    private Boolean verifyPermission(String dataType) {
        Boolean hasPermission = sHealthUtilsHelper.getCurrentAppPermissions().get(
                SHealthUtilsHelper.getReadPermission(dataType));
        return hasPermission != null && hasPermission;
    }

    public boolean hasWeightLogPermission() {
        return verifyPermission("com.samsung.health.weight");
    }

    public boolean hasFoodLogPermission() {
        return verifyPermission("com.samsung.health.food_intake");
    }

    public boolean isSamsungHealthConnected() {
        return samsungHealthConnected;
    }

    public void setPermissionSHealthDelegate(RequestPermissionSHealthDelegate permissionSHealthDelegate) {
        this.permissionSHealthDelegate = permissionSHealthDelegate;
    }

    public void setConnectionDelegate(ConnectionDelegate delegate) {
        this.connectionDelegate = delegate;
    }

    public
    @NonNull
    Device getNewSHealthDevice(Context context) {
        return sHealthUtilsHelper.getSamsungDevice(context);
    }

    public void requestPermissions() {
        sHealthUtilsHelper.requestPermissions();
    }

    /**
     * Called by the helper after it has stored the new permission map, so checks made from this
     * callback see the updated result.
     */
    @Override
    public void onPermissionRequested() {
        if (permissionSHealthDelegate != null)
            permissionSHealthDelegate.onPermissionRequested();
    }

    /**
     * Below KitKat it reports failure at once; when already connected it reports success again
     * without touching the service; otherwise the store connects and the result arrives later
     * through the store listener. An IllegalStateException from the connect call is logged and
     * reported as failure.
     */
    public void connectSHealth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (samsungHealthConnected) {
                updateSHealthConnection(true);
            } else
                try {
                    sHealthUtilsHelper.connectSHealth();
                } catch (IllegalStateException ex) {
                    Log.e("SHEALTH_LOG_TAG", ex.getMessage(), ex);
                    updateSHealthConnection(false);
                }
        } else
            updateSHealthConnection(false);
    }

    /**
     * Clears the flag directly, without notifying the ConnectionDelegate; below KitKat only the
     * flag is cleared.
     */
    public void disconnectSHealth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sHealthUtilsHelper.disconnectSHealth();
        }
        samsungHealthConnected = false;
    }

    /**
     * Method used to read the data using the HealthDataResolver Api, by filtering for particular date.
     *
     * @param readSHealthInfoListener Interface that will react to the success or failure on trying
     *                                to read a data set
     * @param dataType                "com.samsung.health.step_count",
     *                                "com.samsung.health.weight",
     *                                "com.samsung.health.sleep",
     *                                "com.samsung.health.food_intake"
     * @param startDate               Date that defines the start of the timestamp for which to filter the data
     * @param endDate                 Date that defines the end of the timestamp for which to filter the data
     */
    public void readDataUsingDateFilter(@SHealthUtilsHelper.SupportedDataTypes final String dataType,
                                        final Date startDate, final Date endDate,
                                        final ReadSHealthInfoListener readSHealthInfoListener) {

        // Below KitKat nothing is queried and the listener is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            final CustomSHealthResultListener readSHealthResultListener =
                    getSHealthResultListener(dataType, readSHealthInfoListener, endDate);
            // Null means the type was not one of the four; getSHealthResultListener has already
            // reported onReadFail, so no query is sent.
            if (readSHealthResultListener != null) {
                // For sleep, for example, this passes create_time as the range property,
                // start_time, end_time, pkg_name and deviceuuid as fields, and end_time as the
                // offset property.
                sHealthUtilsHelper.queryUsingDateFilter(dataType, startDate, endDate,
                        readSHealthResultListener, FILTER_MAP.get(dataType),
                        FIELDS_MAP.get(dataType), OFFSET_FILTER_MAP.get(dataType));
            }
        }
    }

    /**
     * Matches the type case-insensitively and gives each listener the endDate, which is handed
     * back in onReadFinish.
     */
    @Nullable
    private CustomSHealthResultListener getSHealthResultListener(String dataType,
                                                                 ReadSHealthInfoListener readSHealthInfoListener,
                                                                 Date endDate) {
        CustomSHealthResultListener readSHealthResultListener = null;
        if (dataType.equalsIgnoreCase("com.samsung.health.step_count")) {
            readSHealthResultListener = new SHealthStepsResultListener(readSHealthInfoListener, endDate);
        } else if (dataType.equalsIgnoreCase("com.samsung.health.weight")) {
            readSHealthResultListener = new SHealthWeightResultListener(readSHealthInfoListener, endDate);
        } else if (dataType.equalsIgnoreCase("com.samsung.health.sleep")) {
            readSHealthResultListener = new SHealthSleepResultListener(readSHealthInfoListener, endDate);
        } else if (dataType.equalsIgnoreCase("com.samsung.health.food_intake")) {
            readSHealthResultListener = new SHealthFoodIntakeResultListener(readSHealthInfoListener, endDate);
        } else {
            readSHealthInfoListener.onReadFail(dataType,
                    new IllegalArgumentException("Unsupported HealthDataType: " + dataType));
        }
        return readSHealthResultListener;
    }

    private void setupHealthDataStore() {

        // Every store callback ends in updateSHealthConnection; both a failed connection and a
        // disconnection count as not connected, and the error result is not inspected.
        healthDataStore = new HealthDataStore(context, new HealthDataStore.ConnectionListener() {
            @Override
            public void onConnected() {
                updateSHealthConnection(true);
            }

            @Override
            public void onConnectionFailed(HealthConnectionErrorResult healthConnectionErrorResult) {
                updateSHealthConnection(false);
            }

            @Override
            public void onDisconnected() {
                updateSHealthConnection(false);
            }
        });
    }

    /**
     * Sets the flag before notifying, so the delegate sees the new value if it calls
     * isSamsungHealthConnected.
     */
    private void updateSHealthConnection(boolean connected) {
        samsungHealthConnected = connected;
        if (connectionDelegate != null)
            connectionDelegate.onConnectionRequestFinished(samsungHealthConnected);
    }

    /**
     * Interface that will react to the success or failure on trying to read a data set
     */
    public interface ReadSHealthInfoListener {
        /**
         * endDate is the one passed to readDataUsingDateFilter, carried through the result
         * listener.
         */
        void onReadFinish(List<HealthActivity> healthActivities,
                          String dataType, Date endDate);

        void onReadFail(String dataType, Exception e);
    }

    public interface ConnectionDelegate {

        void onConnectionRequestFinished(boolean connected);
    }

    public interface RequestPermissionSHealthDelegate {

        void onPermissionRequested();
    }

    /**
     * Removes only the first device flagged as sHealth; the break right after the removal stops
     * the for-each loop from going on over a list it just changed, which would throw
     * ConcurrentModificationException.
     */
    public static void removeSHealthDeviceFromList(@NonNull List<Device> connectedDevices) {
        for (Device device : connectedDevices) {
            if (device.isSHealth()) {
                connectedDevices.remove(device);
                break;
            }
        }
    }
}
