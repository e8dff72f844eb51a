/*
 * Read-only holder of a named week, its Day entries and a total points value kept as text.
 */
package com.telmeria.vitalityapp.model;

import java.util.List;

public class Week {
    private String name;
    private List<Day> days;
    private String totalPoints;

    public String getName() {
        return name;
    }

    public List<Day> getDays() {
        return days;
    }

    public String getTotalPoints() {
        return totalPoints;
    }
}
