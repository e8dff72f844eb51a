/*
 * Wraps the leaderboard payload of a user-created challenge. getStats packs the holder's five stat
 * fields into a new LeaderboardStats on each call, and getMembers returns the member list as
 * stored.
 */
package com.telmeria.vitalityapp.api.challenges;

import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.ChallengeMember;
import com.telmeria.vitalityapp.model.LeaderboardStats;

import java.util.List;

public class UserCreatedChallengeLeaderboardResponse extends ApiResponse {

    private Data data;

    public LeaderboardStats getStats() {
        return new LeaderboardStats(data.currentUserRank, data.currentUserScoreText, data.daysLeft, data.countdownNote, data.challengeType);
    }

    public List<ChallengeMember> getMembers() {
        return data.members;
    }

    /**
     * Both getters read this holder directly, so they need the response body to have filled it.
     */
    private class Data {

        // Stats
        public int currentUserRank;
        public String currentUserScoreText;
        public String daysLeft;
        public String countdownNote;
        public String challengeType;

        // Members
        public List<ChallengeMember> members;
    }


}
