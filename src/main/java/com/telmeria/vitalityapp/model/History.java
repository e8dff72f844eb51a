package com.telmeria.vitalityapp.model;

import java.util.List;

/**
 * The points history, as sent in the "data" field of the history response.
 */
public class History {
    private List<Week> weeks;

    public List<Week> getWeeks() {
        return weeks;
    }
}
