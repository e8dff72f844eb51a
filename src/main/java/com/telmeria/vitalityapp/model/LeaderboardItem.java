package com.telmeria.vitalityapp.model;

/**
 * One row of a challenge leaderboard, either a team or a single member.
 */
public interface LeaderboardItem {
    /**
     * Text whose first letter is drawn as the row icon; null removes the icon.
     */
    String getIconLabel();

    String getHeader();

    /**
     * May be null, which hides the subtext.
     */
    String getSubtext();

    /**
     * Right-side value such as the score text; may be null.
     */
    String getAdditionalInfo();

    /**
     * Small text under the additional info; may be null.
     */
    String getAdditionalInfoSubtext();
}
