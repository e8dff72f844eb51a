/*
 * Reads the prompt from the data object of the reply to posted health assessment answers;
 * getPrompt needs data present.
 */
package com.telmeria.vitalityapp.api.health_assessment;

import com.telmeria.vitalityapp.api.PostResponse;

public class HAAnswerResponse extends PostResponse {

    private Data data;

    public String getPrompt() {
        return data.getPrompt();
    }

    public static class Data {
        private String prompt;

        public String getPrompt() {
            return prompt;
        }
    }
}
