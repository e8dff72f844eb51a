/*
 * Response wrapper for an individual leaderboard, holding a member list and a single
 * challengeMember entry, each with its own getter.
 */
package com.telmeria.vitalityapp.api.challenges;

import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.ChallengeMember;

import java.util.List;

public class IndividualLeaderboardResponse extends ApiResponse {
    private Data data;

    private static class Data {
        List<ChallengeMember> members;
        ChallengeMember challengeMember;
    }

    public List<ChallengeMember> getMembers() {
        return data.members;
    }

    /**
     * Like getMembers, this reads through data and throws NullPointerException when data is null.
     */
    public ChallengeMember getChallengeMember() {
        return data.challengeMember;
    }
}
