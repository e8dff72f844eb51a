/*
 * Maps the member-search "data" object to its list of ChallengeMember results.
 */
package com.telmeria.vitalityapp.api.challenges;

import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.ChallengeMember;

import java.util.List;

public class ChallengeMemberSearchResponse extends ApiResponse {
    private static class Data {
        List<ChallengeMember> members;
    }

    private Data data;

    /**
     * Needs a data object to be present; without one this throws NullPointerException.
     */
    public List<ChallengeMember> getChallengeMembers() {
        return data.members;
    }
}
