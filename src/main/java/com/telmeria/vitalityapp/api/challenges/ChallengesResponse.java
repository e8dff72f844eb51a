/*
 * Response wrapper holding challenge sections, with a lookup that picks one challenge by section
 * and position.
 */
package com.telmeria.vitalityapp.api.challenges;

import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.Challenge;
import com.telmeria.vitalityapp.model.ChallengeSection;

import java.util.List;

public class ChallengesResponse extends ApiResponse {

    private class Data {
        public List<ChallengeSection> sections;
    }

    public List<ChallengeSection> getSections() {
        return data.sections;
    }

    public Challenge getChallenge(int sectionIndex, int challengeIndex) {
        // getChallenge(1, 0) returns the first challenge of the second section; an index out of
        // range throws IndexOutOfBoundsException from List.get.
        List<Challenge> challenges = data.sections.get(sectionIndex).getChallenges();
        return challenges.get(challengeIndex);
    }

    private Data data;
}
