package com.telmeria.vitalityapp.model;

/**
 * A resource the member is eligible for, as listed by the eligibility information call.
 */
public class Resource {
    private String type;
    private String name;
    private String description;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
