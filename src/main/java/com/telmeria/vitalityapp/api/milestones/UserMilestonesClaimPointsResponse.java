/*
 * Extends PostResponse with a data object carrying a prompt string, read through getPrompt.
 */
package com.telmeria.vitalityapp.api.milestones;

import com.telmeria.vitalityapp.api.PostResponse;

public class UserMilestonesClaimPointsResponse extends PostResponse {

    private Data data;

    public String getPrompt() {
        // Throws NullPointerException if the reply had no data object.
        return data.prompt;
    }

    private class Data {
        public String prompt;
    }
}
