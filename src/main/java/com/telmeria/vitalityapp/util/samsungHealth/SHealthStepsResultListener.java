/*
 * Converts Samsung Health step-count rows into HealthActivity records that hold a single count
 * value. Each record is timestamped at the row's start time and tagged with the source package and
 * device.
 */
package com.telmeria.vitalityapp.util.samsungHealth;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.telmeria.vitalityapp.model.HealthActivity;
import com.telmeria.vitalityapp.model.HealthDataSource;
import com.telmeria.vitalityapp.model.HealthValue;
import com.telmeria.vitalityapp.util.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class SHealthStepsResultListener extends CustomSHealthResultListener {
    SHealthStepsResultListener(@NonNull SHealthUtils.ReadSHealthInfoListener readSHealthInfoListener, @NonNull Date endDate) {
        super(readSHealthInfoListener, "com.samsung.health.step_count", endDate);
    }

    @Override
    @NonNull
    protected HealthActivity getHealthActivityItem(Cursor c) {
        // The step count is read as a float and stored with both unit and name set to "count".
        float stepCount = c.getFloat(c.getColumnIndex("count"));
        long startTime = c.getLong(c.getColumnIndex("start_time"));
        String packageName = c.getString(c.getColumnIndex("pkg_name"));
        String deviceId = c.getString(c.getColumnIndex("deviceuuid"));

        return getHealthActivity(stepCount, startTime, packageName, deviceId);
    }

    @NonNull
    private HealthActivity getHealthActivity(float stepCount, long startTime, String packageName, String deviceId) {
        HealthDataSource dataSource = new HealthDataSource(packageName, deviceId);
        HealthValue aggregate = new HealthValue(stepCount, "count", "count");
        List<HealthValue> values = new ArrayList<>(1);

        values.add(aggregate);
        // Only the row's start time is used; no end time is read.
        String timeStamp = DateFormatter.formatForHealthTimestamp(new Date(startTime));
        // Unlike the food and sleep listeners, this uses the HealthActivity constructor that takes
        // two booleans, and passes true for both.
        return new HealthActivity(timeStamp, true, true, dataSource, "com.samsung.health.step_count", values);
    }
}
