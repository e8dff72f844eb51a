/*
 * Adapts the base response callbacks to a two-method listener. A successful health report response
 * is passed whole to the listener, and a failure is reported with no payload, so the listener only
 * learns that the download did not succeed.
 */
package com.telmeria.vitalityapp.api.health_report;

import android.content.Context;

import com.telmeria.vitalityapp.api.CallbacksWithFailure;

public class HealthReportResponseCallback extends CallbacksWithFailure<HealthReportResponse> {

    /**
     * Set once in the constructor and dereferenced by both handlers without a check, so it must
     * not be null.
     */
    private HealthReportCallbackListener callbackListener;

    public HealthReportResponseCallback(Context context,
                                        HealthReportCallbackListener callbackListener){
        super(context);
        this.callbackListener = callbackListener;
    }

    public interface HealthReportCallbackListener{
        void healthReportPdfDownloadComplete(HealthReportResponse response);
        void healthReportPdfDownloadError();
    }

    @Override
    public void onSuccess(HealthReportResponse response) {
       this.callbackListener.healthReportPdfDownloadComplete(response);
    }

    @Override
    public void onFailure(HealthReportResponse response) {
       this.callbackListener.healthReportPdfDownloadError();
    }
}
