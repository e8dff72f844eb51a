/*
 * Base callback for Samsung Health read requests. It turns each cursor row into a HealthActivity
 * through the subclass's getHealthActivityItem. It then reports the list to a
 * ReadSHealthInfoListener together with the data type and end date fixed at construction.
 * Subclasses supply only the type string and the row conversion.
 */
package com.telmeria.vitalityapp.util.samsungHealth;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.telmeria.vitalityapp.model.HealthActivity;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

abstract class CustomSHealthResultListener implements HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> {

    @NonNull
    private SHealthUtils.ReadSHealthInfoListener readSHealthInfoListener;

    @NonNull
    private String syncDataType;

    @NonNull
    private Date endDate;

    public CustomSHealthResultListener(@NonNull SHealthUtils.ReadSHealthInfoListener readSHealthInfoListener, @NonNull String syncDataType, @NonNull Date endDate) {
        this.readSHealthInfoListener = readSHealthInfoListener;
        this.endDate = endDate;
        this.syncDataType = syncDataType;
    }

    @Override
    public void onResult(HealthDataResolver.ReadResult result) {
        Cursor c = null;
        List<HealthActivity> logItems = new LinkedList<>();

        try {
            c = result.getResultCursor();

            if (c != null) {
                // A null cursor, or one with no rows, still reaches onReadFinish with an empty
                // list.
                while (c.moveToNext()) {

                    logItems.add(getHealthActivityItem(c));
                }
            }
        } finally {
            // The cursor is closed even if a row conversion throws. In that case the exception
            // propagates and onReadFinish is skipped.
            if (c != null) {
                c.close();
            }
        }

        readSHealthInfoListener.onReadFinish(logItems, syncDataType, endDate);
    }

    /**
     * Forwards a failure tagged with this listener's data type.
     */
    public void onReadFail(Exception ex) {
        readSHealthInfoListener.onReadFail(syncDataType, ex);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CustomSHealthResultListener that = (CustomSHealthResultListener) o;
        // Equality and hashCode use only the callback and the end date; syncDataType takes no
        // part. Listeners of different subclasses still differ through the getClass check.
        return readSHealthInfoListener.equals(that.readSHealthInfoListener) &&
                endDate.equals(that.endDate);
    }

    @Override
    public int hashCode() {
        int result = readSHealthInfoListener.hashCode();
        result = 31 * result + endDate.hashCode();
        return result;
    }

    @NonNull
    protected abstract HealthActivity getHealthActivityItem(Cursor c);
}
