/*
 * Gson model for the "data" payload of the eligibility reply, holding a resource list,
 * healthy-foods details and two eligibility flags read from JSON booleans. Instances act as plain
 * values: equals and hashCode cover all four fields, and two null references count as equal.
 */
package com.telmeria.vitalityapp.api.resources;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.healthy_foods.HealthyFoodsEligibilityResponse;
import com.telmeria.vitalityapp.model.Resource;

import java.util.List;

public class EligibilityInformationAndResoruce {

    @SerializedName("resources")
    private List<Resource> resources;

    @SerializedName("healthy_foods_information")
    private HealthyFoodsEligibilityResponse healthyFoodInformation;

    /**
     * When the JSON key is absent, Gson leaves the primitive at its default, so the member reads
     * as not eligible.
     */
    @SerializedName("call_a_coach_eligibility")
    private boolean callACoachEligibility;

    @SerializedName("healthy_foods_eligibility")
    private boolean healthyFoodEligibility;

    public List<Resource> getResources() {
        return resources;
    }

    public HealthyFoodsEligibilityResponse getHealthyFoodInformation() {
        return healthyFoodInformation;
    }

    public boolean isCallACoachEligibility() {
        return callACoachEligibility;
    }

    public boolean isHealthyFoodEligibility() {
        return healthyFoodEligibility;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EligibilityInformationAndResoruce that = (EligibilityInformationAndResoruce) o;

        // Booleans compare by ==. The object fields compare by equals, and a null field matches
        // only a null field. The double negation on resources is the same null-safe test written
        // inverted.
        return healthyFoodEligibility == that.healthyFoodEligibility && callACoachEligibility == that.callACoachEligibility
                && (healthyFoodInformation != null ? healthyFoodInformation.equals(that.healthyFoodInformation) : that.healthyFoodInformation == null)
                && !(resources != null ? !resources.equals(that.resources) : that.resources != null);

    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold over exactly the fields equals uses, so equal objects hash alike. A
        // null field adds 0, and each boolean adds 1 or 0.
        int result = (healthyFoodEligibility ? 1 : 0);
        result = 31 * result + (healthyFoodInformation != null ? healthyFoodInformation.hashCode() : 0);
        result = 31 * result + (callACoachEligibility ? 1 : 0);
        result = 31 * result + (resources != null ? resources.hashCode() : 0);
        return result;
    }
}
