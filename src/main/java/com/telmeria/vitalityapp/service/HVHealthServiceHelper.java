package com.telmeria.vitalityapp.service;

import android.content.SharedPreferences;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.model.HealthActivity;
import com.telmeria.vitalityapp.provider.DateProvider;
import com.telmeria.vitalityapp.util.HealthActivityUtils;
import com.telmeria.vitalityapp.util.samsungHealth.SHealthUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

class HVHealthServiceHelper {

    @Inject
    SharedPreferences sharedPreferences;

    @Inject
    HealthActivityUtils healthActivityUtils;

    @Inject
    DateProvider dateProvider;

    SHealthUtils sHealthUtils;

    public void setsHealthUtils(SHealthUtils sHealthUtils) {
        this.sHealthUtils = sHealthUtils;
    }

    /**
     * Calculate the end date for the read operation, the end date depends of the syncStartDate:
     * if syncStartDate is before the current day initial time (00:00) then the end date is syncStartDate + 1 day
     * else end date = current Date
     * @param syncStartDate time, the operation should start from
     * @return
     */
    public Date getEndDate(Date syncStartDate) {
        Date currentDayInitTime = DateProvider.cleanTimeInfo(dateProvider.getToday());
        Date syncEnDate;
        if (syncStartDate.before(currentDayInitTime)) {
            Calendar calendarSyncEnDate = Calendar.getInstance();
            calendarSyncEnDate.setTime(syncStartDate);
            calendarSyncEnDate.add(Calendar.DAY_OF_YEAR, 1);
            syncEnDate = DateProvider.cleanTimeInfo(calendarSyncEnDate.getTime());
        } else {
            syncEnDate = dateProvider.getToday();
        }
        return syncEnDate;
    }

    /**
     * Get the date to star the syncing operation depending on the dataType value:
     * if there is no value for the last sync time in Shared preferences then
     *      set date to current Date - 10 days, 10 is just any number but NOT a big one
     * if there is a last sync time value then
     *      set date time to that value
     * if dataType is the step count data type
     *      clean the time from the date. Steps sync works by days
     * @param syncDataType
     * @return
     */
    public Date getStartSyncDate(String syncDataType) {
        long lastSyncDataTimestamp = sharedPreferences.getLong(getSPLastSyncKey(syncDataType), -1);
        Date syncDay;

        if (lastSyncDataTimestamp > 0) {
            syncDay = new Date(lastSyncDataTimestamp);
            if (syncDataType.equals("com.samsung.health.step_count")) {
                syncDay = DateProvider.cleanTimeInfo(syncDay);
            }
        } else {
            Calendar syncDayCalendar = Calendar.getInstance();
            syncDayCalendar.setTime(dateProvider.getToday());
            syncDayCalendar.add(Calendar.DAY_OF_YEAR, Constants.SHealth.DAYS_TO_SYNC_IF_NEVER_SYNC);
            syncDay = DateProvider.cleanTimeInfo(syncDayCalendar.getTime());
        }

        return syncDay;
    }

    /**
     * Get the Shared Preference key storing the last sync time for a data type
     * @param syncDataType data type
     * @return
     */
    public String getSPLastSyncKey(String syncDataType) {
        return "last_shealth_day_synced" + syncDataType;
    }

    /**
     * Store the sync operation finish time
     * @param newLastSyncDataDateTime last sync time
     * @param syncDataType type of data that was synced
     */
    public void updateLastSyncDate(Date newLastSyncDataDateTime, String syncDataType) {
        sharedPreferences.edit().putLong(getSPLastSyncKey(syncDataType), newLastSyncDataDateTime.getTime()).apply();
    }

    /**
     *
     * @param syncDataType
     * @param syncDate start sync time
     * @param endDate end sync time
     * @param readSHealthInfoListener
     */
    public void readSHealthDataUsingDateFilter(String syncDataType, Date syncDate, Date endDate, SHealthUtils.ReadSHealthInfoListener readSHealthInfoListener) {
        sHealthUtils.readDataUsingDateFilter(syncDataType, syncDate, endDate, readSHealthInfoListener);

    }

    public List<HealthActivity> formatActivitiesToSend(String syncDataType, List<HealthActivity> activitiesToSync) {
        if (syncDataType.equalsIgnoreCase("com.samsung.health.step_count")) {
            activitiesToSync = healthActivityUtils.groupSteps(activitiesToSync);
        }
        return activitiesToSync;
    }
}
