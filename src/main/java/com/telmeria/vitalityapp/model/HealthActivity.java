package com.telmeria.vitalityapp.model;

import java.util.List;

/**
 * One health reading sent to the server: when it was taken ("yyyy-MM-dd HH:mm:ss Z"), its source,
 * its data type and its values.
 */
public class HealthActivity {
    private String timestamp;
    private boolean aggregated;
    private boolean verified;
    private HealthDataSource source;
    private String type;
    private List<HealthValue> values;

    public HealthActivity(String timestamp, boolean aggregated, HealthDataSource source, String type, List<HealthValue> values) {
        this(timestamp, aggregated, false, source, type, values);
    }

    public HealthActivity(String timestamp, boolean aggregated, boolean verified, HealthDataSource source, String type, List<HealthValue> values) {
        this.timestamp = timestamp;
        this.aggregated = aggregated;
        this.verified = verified;
        this.source = source;
        this.type = type;
        this.values = values;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isAggregated() {
        return aggregated;
    }

    public boolean isVerified() {
        return verified;
    }

    public HealthDataSource getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    /**
     * The list passed in, not a copy, so changes to its values show in this activity.
     */
    public List<HealthValue> getValues() {
        return values;
    }
}
