package com.telmeria.vitalityapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * One team of a sponsored challenge with its members, its stats and the challenge it belongs to.
 * Serializable so it can travel in fragment arguments.
 */
public class TeamDetails implements Serializable {
    private String teamName;
    private String status;
    private boolean isCurrentUserInTeam;
    private List<TeamMember> members;
    private Integer currentUserPosition;
    private String challengeType;
    private String challengeName;
    private String challengeDescription;
    private String challengeCountdown;
    private Integer rank;
    private Integer daysAway;
    private String teamAverage;

    public String getTeamName() {
        return teamName;
    }

    /**
     * Status of the challenge: enrolling, pendingStart, live, tallying or tallied.
     */
    public String getStatus() {
        return status;
    }

    public boolean isCurrentUserInTeam() {
        return isCurrentUserInTeam;
    }

    public List<TeamMember> getMembers() {
        return members;
    }

    /**
     * Index of the current user in the members list, or null when the user is not in the team.
     */
    public Integer getCurrentUserPosition() {
        return currentUserPosition;
    }

    public String getChallengeType() {
        return challengeType;
    }

    public String getChallengeName() {
        return challengeName;
    }

    public String getChallengeDescription() {
        return challengeDescription;
    }

    public String getChallengeCountdown() {
        return challengeCountdown;
    }

    /**
     * Null or -1 when the team has no rank yet.
     */
    public Integer getRank() {
        return rank;
    }

    public Integer getDaysAway() {
        return daysAway;
    }

    /**
     * Already formatted as text.
     */
    public String getTeamAverage() {
        return teamAverage;
    }
}
