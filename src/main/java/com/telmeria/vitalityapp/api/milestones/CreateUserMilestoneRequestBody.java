/*
 * Holds a milestone id and a map of configured parameters for a create-milestone request, with
 * value equality over both fields.
 */
package com.telmeria.vitalityapp.api.milestones;

import java.util.Map;

public class CreateUserMilestoneRequestBody {

    /**
     * The int constructor argument is boxed into this Integer, so it is never null when built
     * through the constructor.
     */
    private final Integer milestoneId;
    /**
     * The map is stored as given, not copied, so later changes to the caller's map show up in
     * equals and hashCode.
     */
    private final Map<Integer, Integer> configuredParameters;


    public CreateUserMilestoneRequestBody(int milestoneId, Map<Integer, Integer> configuredParameters) {
        this.milestoneId = milestoneId;
        this.configuredParameters = configuredParameters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CreateUserMilestoneRequestBody)) return false;

        CreateUserMilestoneRequestBody that = (CreateUserMilestoneRequestBody) o;

        // Equal when both maps hold the same entries and both ids are equal, with null matching
        // only null.
        return !(configuredParameters != null ? !configuredParameters.equals(that.configuredParameters) : that.configuredParameters != null) && !(milestoneId != null ? !milestoneId.equals(that.milestoneId) : that.milestoneId != null);

    }

    @Override
    public int hashCode() {
        // Combines the id hash with the map hash using the 31 multiplier, so bodies that are equal
        // get equal hashes.
        int result = milestoneId != null ? milestoneId.hashCode() : 0;
        result = 31 * result + (configuredParameters != null ? configuredParameters.hashCode() : 0);
        return result;
    }
}
