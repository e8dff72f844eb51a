/*
 * Pairs a display name with a type string, both exposed read-only.
 */
package com.telmeria.vitalityapp.model;

public class ChallengeType {
    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
