/*
 * Adapts the eligibility request's success and failure callbacks to a single listener method and
 * passes along the User supplied at construction. Success hands over the parsed response, and
 * failure hands over null, so the listener must treat a null response as the failed case.
 */
package com.telmeria.vitalityapp.api.resources;

import android.content.Context;

import com.telmeria.vitalityapp.api.CallbacksWithFailure;
import com.telmeria.vitalityapp.model.User;

public class EligibilityInformationAndResourcesCallbacks extends CallbacksWithFailure<EligibilityInformationAndResourcesResponse> {

    private OnGetEligibilityInformation onGetEligibilityInformation;
    private User user;

    public EligibilityInformationAndResourcesCallbacks(Context context,
                                                       OnGetEligibilityInformation onGetEligibilityInformation,
                                                       User user) {
        super(context);
        this.onGetEligibilityInformation = onGetEligibilityInformation;
        this.user = user;
    }

    @Override
    public void onSuccess(EligibilityInformationAndResourcesResponse response) {
        onGetEligibilityInformation.receiveEligibilityInformation(user, response);
    }

    @Override
    public void onFailure(EligibilityInformationAndResourcesResponse response) {
        // The failed response object is dropped here, so receivers can tell failure apart only by
        // the null.
        onGetEligibilityInformation.receiveEligibilityInformation(user, null);
    }

    public interface OnGetEligibilityInformation {
        void receiveEligibilityInformation(User user, EligibilityInformationAndResourcesResponse response);
    }
}
