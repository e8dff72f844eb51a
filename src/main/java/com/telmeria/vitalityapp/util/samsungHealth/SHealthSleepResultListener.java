/*
 * Converts Samsung Health sleep rows into HealthActivity records that hold one value: the sleep
 * duration in seconds, timestamped at the session start and tagged with the source package and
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

public class SHealthSleepResultListener extends CustomSHealthResultListener {
    SHealthSleepResultListener(@NonNull SHealthUtils.ReadSHealthInfoListener readSHealthInfoListener, @NonNull Date endDate) {
        super(readSHealthInfoListener, "com.samsung.health.sleep", endDate);
    }

    @Override
    @NonNull
    protected HealthActivity getHealthActivityItem(Cursor c) {
        // Both times are epoch milliseconds, and only start_time sets the record's timestamp.
        long startTime = c.getLong(c.getColumnIndex("start_time"));
        long endTime = c.getLong(c.getColumnIndex("end_time"));
        String packageName = c.getString(c.getColumnIndex("pkg_name"));
        String deviceId = c.getString(c.getColumnIndex("deviceuuid"));

        return getHealthActivity(startTime, endTime, packageName, deviceId);
    }

    @NonNull
    private HealthActivity getHealthActivity(long startTime, long endTime, String packageName, String deviceId) {
        HealthDataSource dataSource = new HealthDataSource(packageName, deviceId);
        // The subtraction and division happen in long arithmetic before widening to float, so
        // fractions of a second are dropped. For example, 8 h 0 min 0.9 s is 28,800,900 ms, which
        // gives 28800.0.
        final float durationInSeconds = (endTime - startTime) / 1000L;
        HealthValue aggregate = new HealthValue(durationInSeconds, "s", "sleep");
        // Capacity 1, since exactly one value is added.
        List<HealthValue> values = new ArrayList<>(1);
        values.add(aggregate);
        String timeStamp = DateFormatter.formatForHealthTimestamp(new Date(startTime));
        return new HealthActivity(timeStamp, false, dataSource, "com.samsung.health.sleep", values);
    }
}
