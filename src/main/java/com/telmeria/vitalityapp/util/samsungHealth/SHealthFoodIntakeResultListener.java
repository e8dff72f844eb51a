/*
 * Converts Samsung Health food-intake rows into HealthActivity records. Each row's time, meal
 * type, amount, calorie, name, unit, source package and device id are read by column name. They
 * are then packed into three HealthValues under the food_intake type: calorie in kcal, meal type
 * with no unit, and food info carrying amount, unit and name.
 */
package com.telmeria.vitalityapp.util.samsungHealth;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.telmeria.vitalityapp.model.HealthActivity;
import com.telmeria.vitalityapp.model.HealthDataSource;
import com.telmeria.vitalityapp.model.HealthValue;
import com.telmeria.vitalityapp.util.DateFormatter;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class SHealthFoodIntakeResultListener extends CustomSHealthResultListener {
    SHealthFoodIntakeResultListener(@NonNull SHealthUtils.ReadSHealthInfoListener readSHealthInfoListener, @NonNull Date endDate) {
        super(readSHealthInfoListener, "com.samsung.health.food_intake", endDate);
    }

    @Override
    @NonNull
    protected HealthActivity getHealthActivityItem(Cursor c) {
        // start_time is passed to new Date, so it is taken as epoch milliseconds; no end time is
        // read for food rows.
        long timeStamp = c.getLong(c.getColumnIndex("start_time"));
        int mealType = c.getInt(c.getColumnIndex("meal_type"));
        int amount = c.getInt(c.getColumnIndex("amount"));
        float calorie = c.getFloat(c.getColumnIndex("calorie"));
        String name = c.getString(c.getColumnIndex("name"));
        String unit = c.getString(c.getColumnIndex("unit"));
        String packageName = c.getString(c.getColumnIndex("pkg_name"));
        String deviceId = c.getString(c.getColumnIndex("deviceuuid"));

        return getHealthActivity(timeStamp, calorie, mealType, amount, name, unit, packageName, deviceId);
    }

    @NonNull
    private HealthActivity getHealthActivity(long timeStamp, float calorie, int mealType, int amount, String name, String unit, String packageName, String deviceId) {
        // The source package and device id are the same columns the sleep and step listeners read.
        HealthDataSource dataSource = new HealthDataSource(packageName, deviceId);
        List<HealthValue> values = new LinkedList<>();
        HealthValue calorieValue = new HealthValue(calorie, "kcal", "calorie");
        values.add(calorieValue);
        // The meal type is stored as its raw integer code with a null unit.
        HealthValue mealTypeValue = new HealthValue(mealType, null, "meal_type");
        values.add(mealTypeValue);
        // This is the only value built with a fourth argument: the food name read from the row.
        HealthValue foodInfoValue = new HealthValue(amount, unit, "food_info", name);
        values.add(foodInfoValue);
        // The start time is formatted through DateFormatter, in the same way as the other
        // listeners.
        String timeStampStr = DateFormatter.formatForHealthTimestamp(new Date(timeStamp));

        return new HealthActivity(timeStampStr, false, dataSource, "com.samsung.health.food_intake", values);
    }
}
