package com.telmeria.vitalityapp.model;

import java.io.Serializable;

/**
 * A status level of the dashboard. The id is matched against the dashboard's overall status id.
 */
public class Level implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
