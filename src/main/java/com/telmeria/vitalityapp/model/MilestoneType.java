package com.telmeria.vitalityapp.model;

import java.io.Serializable;

/**
 * A kind of milestone the user can add. type is the key the screens switch on, e.g. fitness_habit
 * or sleep_diary. Serializable so it can travel in fragment arguments; there is no
 * serialVersionUID, so field changes break stored copies.
 */
public class MilestoneType implements Serializable {

    private int id;
    private String name;
    private String description;
    private String type;
    private int points;
    private String pointAwardFrequency;
    private boolean inProgress;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public int getPoints() {
        return points;
    }

    public String getPointAwardFrequency() {
        return pointAwardFrequency;
    }

    /**
     * True while the user already has a milestone of this type running.
     */
    public boolean isInProgress() {
        return inProgress;
    }
}
