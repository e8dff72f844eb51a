package com.telmeria.vitalityapp.model;

/**
 * An onboarding path. The ordinal gives its place in the list; the name picks its icon.
 */
public class Path {
    private String id;
    private String name;
    private int ordinal;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrdinal() {
        return ordinal;
    }
}
