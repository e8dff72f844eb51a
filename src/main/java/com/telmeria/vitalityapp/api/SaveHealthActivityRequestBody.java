/*
 * Request body pairing an encrypted member key and an application name with a list of health
 * activities, with null-safe value equality over all three.
 */
package com.telmeria.vitalityapp.api;

import com.telmeria.vitalityapp.model.HealthActivity;

import java.util.List;

public class SaveHealthActivityRequestBody {

    private String encryptedMemberGenKey;
    private List<HealthActivity> activities;
    private String applicationName;

    public SaveHealthActivityRequestBody(String encryptedMemberGenKey, List<HealthActivity> activities, String applicationName) {
        this.activities = activities;
        this.encryptedMemberGenKey = encryptedMemberGenKey;
        this.applicationName = applicationName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class check rather than instanceof, so an instance of a subclass never
        // equals a plain body.
        if (o == null || getClass() != o.getClass()) return false;

        SaveHealthActivityRequestBody that = (SaveHealthActivityRequestBody) o;

        // List equality compares elements in order and relies on HealthActivity's own equals.
        if (activities != null ? !activities.equals(that.activities) : that.activities != null)
            return false;
        if (encryptedMemberGenKey != null ? !encryptedMemberGenKey.equals(that.encryptedMemberGenKey) : that.encryptedMemberGenKey != null)
            return false;
        // The negated ternary returns true only when both application names are null or the two
        // names are equal.
        return !(applicationName != null ? !applicationName.equals(that.applicationName) : that.applicationName != null);
    }

    @Override
    public int hashCode() {
        // Hashes in the order activities, key, name with multiplier 31 and null as 0, over the
        // same three fields that equals checks.
        int result = activities != null ? activities.hashCode() : 0;
        result = 31 * result + (encryptedMemberGenKey != null ? encryptedMemberGenKey.hashCode() : 0);
        result = 31 * result + (applicationName != null ? applicationName.hashCode() : 0);
        return result;
    }
}
