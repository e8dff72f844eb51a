/*
 * Response wrapper for the details of one user-created challenge: the nested data object holds the
 * challenge and its member list, read by separate getters that throw NullPointerException if data
 * is null.
 */
package com.telmeria.vitalityapp.api.challenges;

import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.Challenge;
import com.telmeria.vitalityapp.model.ChallengeMember;

import java.util.List;

public class UserCreatedChallengeDetailsResponse extends ApiResponse {
    private Data data;

    public Challenge getChallenge() {
        return data.challenge;
    }

    public List<ChallengeMember> getMembers() {
        return data.members;
    }

    public static class Data {
        private Challenge challenge;
        private List<ChallengeMember> members;
    }
}
