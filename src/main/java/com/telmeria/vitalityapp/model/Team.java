package com.telmeria.vitalityapp.model;

/**
 * Team of a sponsored challenge. The icon label and header are the team name, the subtext is the
 * member count text and the additional info is the team average.
 */
public class Team implements LeaderboardItem {
    private String id;
    private String name;
    private String memberCount;
    private boolean isFull;
    private String averageText;
    private String averageLabel;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Already formatted for display, e.g. "4 of 6 members".
     */
    public String getMemberCount() {
        return memberCount;
    }

    public boolean getIsFull() {
        return isFull;
    }

    @Override
    public String getIconLabel() {
        return name;
    }

    @Override
    public String getHeader() {
        return name;
    }

    @Override
    public String getSubtext() {
        return memberCount;
    }

    @Override
    public String getAdditionalInfo() {
        return averageText;
    }

    @Override
    public String getAdditionalInfoSubtext() {
        return averageLabel;
    }
}
