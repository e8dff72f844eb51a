package com.telmeria.vitalityapp.model;

/**
 * One credited activity of a history day. points is kept as the string the server sent.
 */
public class HistoryActivity {
    private String detail;
    private String points;

    public String getDetail() {
        return detail;
    }

    public String getPoints() {
        return points;
    }
}
