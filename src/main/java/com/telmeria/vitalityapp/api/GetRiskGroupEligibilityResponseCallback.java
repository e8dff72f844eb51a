/*
 * Passes a successful eligibility response to its listener. The onFailure override only calls the
 * base class, so failures show the standard error toast, and unauthorized results still trigger
 * the inherited logout broadcast.
 */
package com.telmeria.vitalityapp.api;

import android.content.Context;

public class GetRiskGroupEligibilityResponseCallback extends CallbacksWithFailure<GetRiskGroupEligibilityResponse> {
    private GetRiskGroupEligibilityResponseCallbackListener listener;

    public GetRiskGroupEligibilityResponseCallback(Context context, GetRiskGroupEligibilityResponseCallbackListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onSuccess(GetRiskGroupEligibilityResponse response) {
        listener.GetRiskGroupEligibilityLoaded(response);
    }

    @Override
    public void onFailure(GetRiskGroupEligibilityResponse response) {
        super.onFailure(response);
    }

    public interface GetRiskGroupEligibilityResponseCallbackListener {
        void GetRiskGroupEligibilityLoaded(GetRiskGroupEligibilityResponse getRiskGroupEligibilityResponse);
    }
}
