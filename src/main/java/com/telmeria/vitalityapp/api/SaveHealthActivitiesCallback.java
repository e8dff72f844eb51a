/*
 * Reports the outcome of a health-activity sync to a listener, tagging it with the data type and,
 * on success, the end date given at construction. Because it overrides onFailure, failures call
 * onSyncError instead of showing the base toast. Unauthorized results still go to the base logout
 * broadcast.
 */
package com.telmeria.vitalityapp.api;

import android.content.Context;

import java.util.Date;

public class SaveHealthActivitiesCallback extends CallbacksWithFailure<PostResponse> {
    private OnSyncFinishListener onSyncFinishListener;
    private Date endDate;
    private String syncDataType;

    public SaveHealthActivitiesCallback(Context context, OnSyncFinishListener onSyncFinishListener, String syncDataType, Date endDate) {
        super(context);
        this.onSyncFinishListener = onSyncFinishListener;
        this.endDate = endDate;
        this.syncDataType = syncDataType;
    }

    @Override
    public void onSuccess(PostResponse response) {
        onSyncFinishListener.onSyncComplete(syncDataType, endDate);
    }

    @Override
    public void onFailure(PostResponse response) {
        onSyncFinishListener.onSyncError(syncDataType);
    }

    /**
     * Equality and hash use only the listener, so callbacks for different data types or dates with
     * the same listener compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SaveHealthActivitiesCallback)) return false;

        SaveHealthActivitiesCallback that = (SaveHealthActivitiesCallback) o;

        if (onSyncFinishListener != null ? !onSyncFinishListener.equals(that.onSyncFinishListener) : that.onSyncFinishListener != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return onSyncFinishListener != null ? onSyncFinishListener.hashCode() : 0;
    }

    public interface OnSyncFinishListener {
        void onSyncComplete(String syncDataType, Date date);

        void onSyncError(String syncDataType);
    }

}
