/*
 * Response wrapper for sponsored challenges; getChallenges returns the list inside the nested data
 * object and throws NullPointerException if data is null.
 */
package com.telmeria.vitalityapp.api.challenges;

import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.Challenge;

import java.util.List;

public class SponsoredChallengesResponse extends ApiResponse {

    public static class Data {
        public List<Challenge> challenges;
    }
    public List<Challenge> getChallenges() {
        return data.challenges;
    }

    private Data data;
}
