/*
 * Holds the consent_expired and can_update_consent flags from the JSON, and a missing key leaves
 * its flag false. Implements Serializable so Java serialization can be used.
 */
package com.telmeria.vitalityapp.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetRiskGroupEligibilityResponseModel implements Serializable {
    @SerializedName("consent_expired")
    private boolean isConsentExpired;
    @SerializedName("can_update_consent")
    private boolean canUpdateConsent;

    public boolean isConsentExpired() {
        return isConsentExpired;
    }

    public boolean isCanUpdateConsent() {
        return canUpdateConsent;
    }
}
