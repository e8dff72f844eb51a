/*
 * Formats team and individual challenge statistics for display, substituting "-" when the team
 * details or member object is null. Ranks and days away go through NumberFormatter. Team average
 * and score are passed through as the model's own strings.
 */
package com.telmeria.vitalityapp.presenter;

import android.content.Context;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.Challenge;
import com.telmeria.vitalityapp.model.ChallengeMember;
import com.telmeria.vitalityapp.model.Team;
import com.telmeria.vitalityapp.model.TeamDetails;
import com.telmeria.vitalityapp.util.NumberFormatter;

import java.util.List;

import javax.inject.Inject;

public class TeamStatsPresenter {
    public static final String INDIV_STATS_TITLE = "Your Stats";
    /**
     * The placeholder returned for each stat whose source object is null.
     */
    private static String MISSING_VALUE = "-";
    @Inject
    Context context;

    public String getTeamStatsTitle(Challenge challenge, List<Team> teams) {
        // Linear search for the team whose id equals the challenge's team id. Returns null when
        // none matches or the list is empty, and throws on a null list.
        for (Team team : teams) {
            if (team.getId().equals(challenge.getTeamId())) {
                return team.getName();
            }
        }
        return null;
    }

    public String getTeamRank(TeamDetails teamDetails) {
        return teamDetails == null ? MISSING_VALUE : getFormatted(teamDetails.getRank());
    }

    public String getDaysAway(TeamDetails teamDetails) {
        return teamDetails == null ? MISSING_VALUE : getFormatted(teamDetails.getDaysAway());
    }

    public String getTeamAverage(TeamDetails teamDetails) {
        return teamDetails == null ? MISSING_VALUE : teamDetails.getTeamAverage();
    }

    public String getIndividualStatsTitle() {
        return INDIV_STATS_TITLE;
    }

    public String getIndividualRank(ChallengeMember member) {
        return member == null ? MISSING_VALUE : getFormatted(member.getRank());
    }

    public String getIndividualScore(ChallengeMember member) {
        return member == null ? MISSING_VALUE : member.getScoreText();
    }

    public int getIndividualScoreLabelId(Challenge challenge) {
        // Any type other than exactly "steps", including null, gets the weight label. Calling
        // equals on the literal keeps a null type from throwing.
        return "steps".equals(challenge.getType()) ? R.string.individual_steps_label : R.string.individual_weight_label;
    }

    private String getFormatted(Number val) {
        return NumberFormatter.format(val);
    }
}
