/*
 * Turns a Mall's status name and bucks balance into display strings and a color resource id.
 * initialize must be called first, because every getter dereferences the stored mall.
 */
package com.telmeria.vitalityapp.presenter;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.Mall;
import com.telmeria.vitalityapp.util.NumberFormatter;

import java.util.HashMap;
import java.util.Map;

public class MallStatsPresenter {
    private static final Map<String, Integer> STATUS_COLOR_MAP = new HashMap<>();

    static {
        STATUS_COLOR_MAP.put("Blue", R.color.blue);
        STATUS_COLOR_MAP.put("Bronze", R.color.bronze);
        STATUS_COLOR_MAP.put("Silver", R.color.silver);
        STATUS_COLOR_MAP.put("Gold", R.color.gold);
        STATUS_COLOR_MAP.put("Platinum", R.color.platinum);
    }

    private Mall mall;

    public void initialize(Mall mall) {
        this.mall = mall;
    }

    public int getStatusColorId() {
        // The map lookup is unboxed, so a status outside the five case-sensitive keys throws
        // NullPointerException.
        return STATUS_COLOR_MAP.get(mall.getStatus());
    }

    public String getStatusText() {
        // For example, status "Gold" gives "Gold Status".
        return String.format("%s Status", mall.getStatus());
    }

    public String getVitalityBucksText() {
        return String.format("%s Vitality Bucks", NumberFormatter.format(mall.getVitalityBucks()));
    }
}
