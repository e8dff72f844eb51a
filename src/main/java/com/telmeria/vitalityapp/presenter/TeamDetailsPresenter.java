/*
 * Chooses the header string for a team's member list from the team's status.
 */
package com.telmeria.vitalityapp.presenter;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.TeamDetails;

import java.util.HashMap;
import java.util.Map;

public class TeamDetailsPresenter {
    private static Map<String, Integer> resIdForStatus = new HashMap<>();

    static {
        // "live" and "tallying" share the live text; "tallied" uses the archived text.
        resIdForStatus.put("live", R.string.challenge_team_description_live);
        resIdForStatus.put("tallying", R.string.challenge_team_description_live);
        resIdForStatus.put("tallied", R.string.challenge_team_description_archived);
    }

    private final TeamDetails teamDetails;

    public TeamDetailsPresenter(TeamDetails teamDetails) {
        this.teamDetails = teamDetails;
    }

    public int getMemberListHeaderId() {
        Integer resId = resIdForStatus.get(teamDetails.getStatus());
        // Any other status, including null (HashMap accepts a null key), falls back to the
        // enrolling text.
        return resId != null ? resId : R.string.challenge_team_description_enrolling;
    }
}
