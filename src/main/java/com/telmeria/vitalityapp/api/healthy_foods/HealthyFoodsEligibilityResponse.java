/*
 * Holds the eligibility reply. With no SerializedName annotations, Gson by default matches the
 * JSON keys address, header and enrolled by field name; an absent enrolled reads as false.
 */
package com.telmeria.vitalityapp.api.healthy_foods;

import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.Address;

public class HealthyFoodsEligibilityResponse extends ApiResponse {

    private Address address;
    private String header;
    private boolean enrolled;

    public boolean isEnrolled() {
        return this.enrolled;
    }

    public String getHeader() {
        return header;
    }

    public Address getAddress() {
        return address;
    }
}
