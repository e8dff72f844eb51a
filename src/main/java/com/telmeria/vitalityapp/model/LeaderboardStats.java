/*
 * An immutable value. The constructor fills all five fields once, and each getter only reads one
 * of them back.
 */
package com.telmeria.vitalityapp.model;

/**
 * The current user's standing in a user-created challenge.
 */
public class LeaderboardStats {
    private final int rank;
    private final String scoreText;
    private final String daysLeft;
    private final String countdownNote;
    private final String challengeType;

    /**
     * Stores the arguments as given and checks none of them, so null strings come back unchanged
     * from the getters.
     */
    public LeaderboardStats(int rank, String scoreText, String daysLeft, String countdownNote, String challengeType) {
        this.rank = rank;
        this.scoreText = scoreText;
        this.daysLeft = daysLeft;
        this.countdownNote = countdownNote;
        this.challengeType = challengeType;
    }

    /**
     * -1 when the user has no rank yet.
     */
    public int getRank() {
        return rank;
    }

    public String getScoreText() {
        return scoreText;
    }

    public String getDaysLeft() {
        return daysLeft;
    }

    public String getCountdownNote() {
        return countdownNote;
    }

    public String getChallengeType() {
        return challengeType;
    }
}
