package com.telmeria.vitalityapp.model;

/**
 * One cell of the game history grid, already formatted for display: the short month name, the
 * won percent (or "---") and the player name.
 */
public class GameHistoryItemView {
    private String month;
    private boolean currentMonth;
    private String percent;
    private String name;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
