package com.telmeria.vitalityapp.model;

import java.util.Date;

/**
 * One history line of a milestone: the points earned on a date. Always list row type 3, the
 * history row of MilestoneDetailsAdapter.
 */
public class MilestoneDetailsHistory extends BaseListItem {

    /**
     * Read by Gson's default date handling, e.g. "2016-03-07T00:00:00Z" or "Mar 7, 2016 12:00:00 AM";
     * a bare "2016-03-07" fails the whole reply.
     */
    private Date date;
    private int points;

    public MilestoneDetailsHistory() {
        super(3);
    }

    public Date getDate() {
        return date;
    }

    public int getPoints() {
        return points;
    }
}
