/*
 * Response wrapper for a challenge search; getChallenges reads the list from the nested data
 * object and throws NullPointerException when data is null.
 */
package com.telmeria.vitalityapp.api.challenges;

import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.Challenge;

import java.util.List;

public class SearchUserCreatedChallengesResponse extends ApiResponse {
    private Object chalenges;
    private Data data;

    public static class Data {
        public List<Challenge> challenges;
    }
    public List<Challenge> getChallenges() {
        return data.challenges;
    }
}
