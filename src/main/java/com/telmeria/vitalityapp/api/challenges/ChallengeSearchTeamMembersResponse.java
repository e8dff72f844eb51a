/*
 * Maps a "data" object whose members list holds the TeamMember results of a search.
 */
package com.telmeria.vitalityapp.api.challenges;

import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.TeamMember;

import java.util.List;

public class ChallengeSearchTeamMembersResponse extends ApiResponse {
    private static class Data {
        List<TeamMember> members;
    }

    private Data data;

    /**
     * Dereferences data, so it requires the response to include a data object.
     */
    public List<TeamMember> getMembers() {
        return data.members;
    }
}
