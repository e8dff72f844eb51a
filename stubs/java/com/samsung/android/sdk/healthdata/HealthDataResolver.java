/*
 * Stand-in for the Samsung Health SDK, which can't be had here: a plain local replacement of the
 * phone's health service with only the members the app uses.
 */
package com.samsung.android.sdk.healthdata;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the health data kept on the phone. A run fills that data with
 * {@link #insertData(String, Map)}: rows of property name to value, times in epoch milliseconds.
 */
public class HealthDataResolver {

    private static final Map<String, List<Map<String, Object>>> data = new HashMap<>();

    private final HealthDataStore store;
    private final Handler handler;

    /**
     * Results are delivered through the handler, or on the main thread when it is null.
     */
    public HealthDataResolver(HealthDataStore store, Handler handler) {
        this.store = store;
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    /**
     * Adds one row of the data type to the phone's health data (for a run).
     */
    public static void insertData(String dataType, Map<String, Object> row) {
        if (!data.containsKey(dataType)) {
            data.put(dataType, new ArrayList<Map<String, Object>>());
        }
        data.get(dataType).add(row);
    }

    /**
     * Removes all health data from the phone (for a run).
     */
    public static void clearData() {
        data.clear();
    }

    /**
     * Answers with a cursor holding the requested properties, as columns in the requested order,
     * of the rows that match the filter.
     *
     * @throws IllegalStateException when the store is not connected
     * @throws SecurityException     when the member has not granted reading the data type
     */
    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        if (!store.isConnected()) {
            throw new IllegalStateException("The health data store is not connected");
        }
        if (!HealthPermissionManager.isGranted(new HealthPermissionManager.PermissionKey(
                request.dataType, HealthPermissionManager.PermissionType.READ))) {
            throw new SecurityException("No permission to read " + request.dataType);
        }
        MatrixCursor cursor = new MatrixCursor(request.properties);
        List<Map<String, Object>> rows = data.get(request.dataType);
        if (rows != null) {
            for (Map<String, Object> row : rows) {
                if (request.filter == null || request.filter.matches(row)) {
                    Object[] values = new Object[request.properties.length];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = row.get(request.properties[i]);
                    }
                    cursor.addRow(values);
                }
            }
        }
        return new HealthResultHolder<>(new ReadResult(cursor), handler);
    }

    /**
     * A condition on the numeric properties of a row. A row without the property never matches.
     */
    public static class Filter {
        private final String property;
        private final long value;
        /**
         * The sign of (property - value) that matches: -1, 0 or 1.
         */
        private final int[] matchingSigns;
        private final Filter[] all;

        private Filter(String property, long value, int... matchingSigns) {
            this.property = property;
            this.value = value;
            this.matchingSigns = matchingSigns;
            this.all = null;
        }

        private Filter(Filter[] all) {
            this.property = null;
            this.value = 0;
            this.matchingSigns = null;
            this.all = all;
        }

        public static Filter lessThanEquals(String property, long value) {
            return new Filter(property, value, -1, 0);
        }

        public static Filter greaterThanEquals(String property, long value) {
            return new Filter(property, value, 1, 0);
        }

        public static Filter greaterThan(String property, long value) {
            return new Filter(property, value, 1);
        }

        /**
         * Matches the rows that all the filters match.
         */
        public static Filter and(Filter first, Filter... more) {
            Filter[] all = new Filter[more.length + 1];
            all[0] = first;
            System.arraycopy(more, 0, all, 1, more.length);
            return new Filter(all);
        }

        boolean matches(Map<String, Object> row) {
            if (all != null) {
                for (Filter filter : all) {
                    if (!filter.matches(row)) {
                        return false;
                    }
                }
                return true;
            }
            Object rowValue = row.get(property);
            if (!(rowValue instanceof Number)) {
                return false;
            }
            int sign = Long.signum(Long.compare(((Number) rowValue).longValue(), value));
            for (int matchingSign : matchingSigns) {
                if (sign == matchingSign) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class ReadRequest {
        private final String dataType;
        private final String[] properties;
        private final Filter filter;

        private ReadRequest(String dataType, String[] properties, Filter filter) {
            this.dataType = dataType;
            this.properties = properties;
            this.filter = filter;
        }

        public static class Builder {
            private String dataType;
            private String[] properties;
            private Filter filter;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public Builder setProperties(String[] properties) {
                this.properties = properties;
                return this;
            }

            public Builder setFilter(Filter filter) {
                this.filter = filter;
                return this;
            }

            public ReadRequest build() {
                return new ReadRequest(dataType, properties, filter);
            }
        }
    }

    public static class ReadResult {
        private final Cursor resultCursor;

        ReadResult(Cursor resultCursor) {
            this.resultCursor = resultCursor;
        }

        public Cursor getResultCursor() {
            return resultCursor;
        }
    }
}
