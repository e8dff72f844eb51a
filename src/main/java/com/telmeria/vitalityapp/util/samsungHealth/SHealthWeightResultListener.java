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

public class SHealthWeightResultListener extends CustomSHealthResultListener {

    /**
     * Constructor that receives a Request for reading data from sHealth, and also the listener to notify of
     * the status of the reading.
     *  @param readSHealthInfoListener Listener that will react to the success or failure on trying to
     *                                 read a data set
     * @param endDate end date of the requested range
     */
    SHealthWeightResultListener(@NonNull SHealthUtils.ReadSHealthInfoListener readSHealthInfoListener,
                                @NonNull Date endDate) {
        super(readSHealthInfoListener, "com.samsung.health.weight", endDate);
    }

    @NonNull
    @Override
    protected HealthActivity getHealthActivityItem(Cursor c) {

        // These column names must be among the fields requested for weight in SHealthUtils
        // FIELDS_MAP.
        float value = c.getFloat(c.getColumnIndex("weight"));
        float height = c.getFloat(c.getColumnIndex("height"));
        // Epoch milliseconds; the value is converted to a Date before formatting.
        long startDate = c.getLong(c.getColumnIndex("start_time"));
        String packageName = c.getString(c.getColumnIndex("pkg_name"));
        String deviceUuid = c.getString(c.getColumnIndex("deviceuuid"));
        return getHealthActivity(value, height, startDate, packageName, deviceUuid);
    }

    @NonNull
    private HealthActivity getHealthActivity(float value, float height, long startDate,
                                             String packageName, String deviceUuid) {
        // Records which app package and device produced the reading.
        HealthDataSource dataSource = new HealthDataSource(packageName, deviceUuid);
        // Each row gives one activity carrying two values, weight labelled in kg and height
        // labelled in cm. The raw floats are passed through unconverted.
        HealthValue weightValue = new HealthValue(value, "kg", "weight");
        HealthValue heightValue = new HealthValue(height, "cm", "height");
        List<HealthValue> healthValueList = new ArrayList<>(1);
        healthValueList.add(weightValue);
        healthValueList.add(heightValue);
        String timeStamp = DateFormatter.formatForHealthTimestamp(new Date(startDate));
        return new HealthActivity(timeStamp,
                false, dataSource,
                "com.samsung.health.weight", healthValueList);
    }
}
