/*
 * Represents one challenge participant as a list row of item type 3 and adapts it to
 * LeaderboardItem. The name serves as the header and the score text as the additional info. The
 * icon label, subtext and additional-info subtext are always null.
 */
package com.telmeria.vitalityapp.model;

import java.io.Serializable;

public class ChallengeMember extends BaseListItem implements LeaderboardItem, Serializable {
    private String scoreText;
    private Integer rank;
    private String name;
    private String teamId;
    private String memberGenKey;

    public ChallengeMember() {
        super(3);
    }

    public String getName() {
        return name;
    }

    public String getScoreText() {
        return scoreText;
    }

    /**
     * Boxed, so it returns null when no rank was set.
     */
    public Integer getRank() {
        return rank;
    }

    public String getTeamId() {
        return teamId;
    }

    @Override
    public String getIconLabel() {
        return null;
    }

    @Override
    public String getHeader() {
        return name;
    }

    @Override
    public String getSubtext() {
        return null;
    }

    @Override
    public String getAdditionalInfo() {
        return scoreText;
    }

    @Override
    public String getAdditionalInfoSubtext() {
        return null;
    }

    public String getMemberGenKey() {
        return memberGenKey;
    }
}
