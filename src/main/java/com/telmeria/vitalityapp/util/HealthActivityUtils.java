package com.telmeria.vitalityapp.util;

import com.telmeria.vitalityapp.model.HealthActivity;
import com.telmeria.vitalityapp.model.HealthDataSource;
import com.telmeria.vitalityapp.model.HealthValue;
import com.telmeria.vitalityapp.provider.DateProvider;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HealthActivityUtils {

    /**
     * Merges entries by source only, so entries from different days are summed under the first
     * entry's day. Only the first HealthValue of each entry is added. Result order follows the
     * HashMap, not the input.
     */
    public List<HealthActivity> groupSteps(List<HealthActivity> healthActivities) {
        HashMap<HealthDataSource, HealthActivity> hashMap = new HashMap<HealthDataSource, HealthActivity>();

        for (HealthActivity healthLogItem : healthActivities) {
            HealthDataSource currentSource = healthLogItem.getSource();
            HealthActivity item = hashMap.get(currentSource);
            if (item == null) {
                String timestamp;
                try {
                    Date date = DateFormatter.parseSHealthTimestamp(healthLogItem.getTimestamp());
                    // The kept entry's timestamp moves to the end of its day.
                    Date endOfDateTime = DateProvider.setTimeToEndOfDay(date);
                    timestamp = DateFormatter.formatForHealthTimestamp(endOfDateTime);
                } catch (ParseException e) {
                    timestamp = healthLogItem.getTimestamp();
                }

                // The merged item gets its own list, so the sums below leave the input as it was.
                item = new HealthActivity(timestamp, healthLogItem.isAggregated(), healthLogItem.isVerified(), healthLogItem.getSource(), healthLogItem.getType(), new ArrayList<HealthValue>(healthLogItem.getValues()));
                hashMap.put(currentSource, item);
            } else {
                // Each entry needs at least one value, or get(0) throws. The sum goes into a copy of
                // the first value, not into the first entry's own value.
                HealthValue currentHealthValue = new HealthValue(item.getValues().get(0));
                item.getValues().set(0, currentHealthValue);
                HealthValue newHealthValue = healthLogItem.getValues().get(0);

                currentHealthValue.setValue(currentHealthValue.getValue()+newHealthValue.getValue());
            }
        }

        return new ArrayList<HealthActivity>(hashMap.values());
    }

}
