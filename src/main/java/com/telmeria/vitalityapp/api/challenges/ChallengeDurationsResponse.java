/*
 * Maps a "data" object whose durations field is a list of strings, returned by
 * getChallengeDurations.
 */
package com.telmeria.vitalityapp.api.challenges;

import com.telmeria.vitalityapp.api.ApiResponse;

import java.util.List;

public class ChallengeDurationsResponse extends ApiResponse {
    private Data data;

    private class Data {
        public List<String> durations;
    }

    public List<String> getChallengeDurations() {
        return data.durations;
    }
}
