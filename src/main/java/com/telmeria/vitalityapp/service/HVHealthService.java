package com.telmeria.vitalityapp.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.analytics.Analytics;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.SaveHealthActivitiesCallback;
import com.telmeria.vitalityapp.api.SaveHealthActivityRequestBody;
import com.telmeria.vitalityapp.model.HealthActivity;
import com.telmeria.vitalityapp.provider.DateProvider;
import com.telmeria.vitalityapp.util.SyncHealthAlarmManager;
import com.telmeria.vitalityapp.util.samsungHealth.SHealthUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.service.RoboService;

public class HVHealthService extends RoboService implements SaveHealthActivitiesCallback.OnSyncFinishListener,
        SHealthUtils.ConnectionDelegate, SHealthUtils.ReadSHealthInfoListener {

    @Inject
    ApiClient apiClient;

    @Inject
    SharedPreferences sharedPreferences;

    @Inject
    Analytics analytics;

    @Inject
    SHealthUtils sHealthUtils;

    @Inject
    DateProvider dateProvider;

    @Inject
    HVHealthServiceHelper hvHealthServiceHelper;

    private Map<String, Boolean> syncFinishedResult;

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        super.onStartCommand(intent, flags, startId);
        hvHealthServiceHelper.setsHealthUtils(sHealthUtils);

        sHealthUtils.setConnectionDelegate(this);
        sHealthUtils.connectSHealth();

        syncFinishedResult = new HashMap<>();

        return START_STICKY;
    }

    @Override
    public void onConnectionRequestFinished(boolean success) {

        if (success) {
            startGeneralSync(
                    "com.samsung.health.step_count",
                    "com.samsung.health.weight",
                    "com.samsung.health.sleep",
                    "com.samsung.health.food_intake");
        } else {
            SyncHealthAlarmManager.cancelSHealthSyncAlarm(getApplicationContext());
            // Nothing to sync: the service ends instead of running on.
            sHealthUtils.disconnectSHealth();
            stopSelf();
        }
    }

    /**
     * Start sync process for each data in dataTypesToSync
     * @param dataTypesToSync type of data you want to sync
     */
    private void startGeneralSync(String... dataTypesToSync) {

        for (String dataType: dataTypesToSync) {
            syncFinishedResult.put(dataType, false);
        }

        for (String dataType: dataTypesToSync) {
            syncIfNeeded(dataType);
        }

    }

    /**
     * Callback called when the read healtActivities operation is finished
     * @param sHealthActivities list of healtActivities read by the provider
     * @param syncDataType type of data read
     * @param syncEnDate time to limit the data read
     */
    @Override
    public void onReadFinish(@NonNull List<HealthActivity> sHealthActivities, String syncDataType, Date syncEnDate) {
        if (sHealthActivities.isEmpty()) {
            onSyncComplete(syncDataType, syncEnDate);
        } else {
            sendToAPI(sHealthActivities, syncDataType, syncEnDate);
        }
    }

    /**
     * Method responsible for format and send healtActivities to the HV API. This method is called
     * after the read healtActivities operation
     * @param sHealthActivities list of healtActivities read by the provider
     * @param syncDataType type of data read
     * @param syncEnDate time to limit the data read
     */
    private void sendToAPI(List<HealthActivity> sHealthActivities, String syncDataType, Date syncEnDate) {
        List<HealthActivity> activitiesToSync = hvHealthServiceHelper.formatActivitiesToSend(syncDataType, sHealthActivities);
        String validEncryptedMemberGenKey = sharedPreferences.getString("ENCRYPTED_MEMBER_GEN_KEY", "");
        sharedPreferences.edit().putBoolean("ADD_SESSION_ID_FROM_HEADER", false).apply();
        apiClient.saveHealthActivities(new SaveHealthActivityRequestBody(validEncryptedMemberGenKey, activitiesToSync, "samsunghealth"),
                new SaveHealthActivitiesCallback(this, this, syncDataType, syncEnDate));
    }

    /**
     * Callback called when there is an error during read operation in SHealth
     * @param syncDataType type of data read
     * @param e exception
     */
    @Override
    public void onReadFail(String syncDataType, Exception e) {
        analytics.logError("S HEALTH BACKGROUND READ ERROR: " + e.getMessage());
        disconnect(syncDataType);
    }

    /**
     * Callback called when the sync operation is finished
     * @param syncDataType type of data that was synced
     * @param syncEnDate time to limit the data read
     */
    @Override
    public void onSyncComplete(String syncDataType, Date syncEnDate) {
        hvHealthServiceHelper.updateLastSyncDate(syncEnDate, syncDataType);
        syncIfNeeded(syncDataType);
    }

    /**
     * Callback called there is an error during save healthActivities to HV
     * @param syncDataType type of data that was synced
     */
    @Override
    public void onSyncError(String syncDataType) {
        disconnect(syncDataType);
    }

    /**
     * Decide if a dataType should be sync or not
     * @param syncDataType type of data to check
     */
    private void syncIfNeeded(String syncDataType) {
        Date todayDate = dateProvider.getToday();
        Calendar nextSync = Calendar.getInstance();
        nextSync.setTimeInMillis(sharedPreferences.getLong(hvHealthServiceHelper.getSPLastSyncKey(syncDataType), -1));
        nextSync.add(Calendar.MINUTE, Constants.SHealth.MIN_SYNC_TIME_DIFFERENCE_MIN);

        Date startSyncDate = hvHealthServiceHelper.getStartSyncDate(syncDataType);
        if (startSyncDate.before(todayDate) && nextSync.getTime().before(todayDate)) {
            startSync(syncDataType, startSyncDate);
        } else {
            disconnect(syncDataType);
        }
    }

    /**
     * Update the status of the sync operation for a specific dataType, if all dataType finish the
     * sync operation disconnect the S HEALTH provider
     * @param syncDataType type of data that was synced
     */
    private void disconnect(String syncDataType) {
        syncFinishedResult.put(syncDataType, true);
        if (shouldDisconnect()) {
            sHealthUtils.disconnectSHealth();
            this.stopSelf();
        }
    }

    /**
     * Decide if S HEALTH provider should be disconnect
     * @return true if every data type finished syncing
     */
    private Boolean shouldDisconnect() {
        Boolean shouldDisconnect = true;
        for (Boolean value : syncFinishedResult.values()) {
            shouldDisconnect = shouldDisconnect && value;
        }
        return shouldDisconnect;
    }

    /**
     * Start sync operation for the dataType
     * @param syncDataType type data you want to sync
     * @param startSyncDate time to start syncing
     */
    private void startSync(String syncDataType, Date startSyncDate) {
        Date syncEnDate = hvHealthServiceHelper.getEndDate(startSyncDate);
        hvHealthServiceHelper.readSHealthDataUsingDateFilter(syncDataType, startSyncDate, syncEnDate, this);
    }

}
