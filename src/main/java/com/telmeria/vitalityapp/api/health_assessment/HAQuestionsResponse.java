/*
 * Holds health assessment questions and the answers already given, either read from a response or
 * built directly through the constructor. Both getters pass through to an inner holder, which
 * swaps a null list for an empty one.
 */
package com.telmeria.vitalityapp.api.health_assessment;

import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.HAAnsweredQuestion;
import com.telmeria.vitalityapp.model.HAQuestion;

import java.util.ArrayList;
import java.util.List;

public class HAQuestionsResponse extends ApiResponse {

    private Data data;

    public List<HAQuestion> getQuestions() {
        return data.getQuestions();
    }

    public List<HAAnsweredQuestion> getAnsweredQuestions() {
        return data.getAnsweredQuestions();
    }

    private class Data {
        private List<HAQuestion> questions;
        private List<HAAnsweredQuestion> answeredQuestions;

        public List<HAAnsweredQuestion> getAnsweredQuestions() {
            // A missing list yields a new empty ArrayList on each call. It is not stored, so items
            // added to it are lost.
            return answeredQuestions == null ? new ArrayList<HAAnsweredQuestion>() : answeredQuestions;
        }

        public List<HAQuestion> getQuestions() {
            return questions == null ? new ArrayList<HAQuestion>() : questions;
        }

        public void setAnsweredQuestions(ArrayList<HAAnsweredQuestion> answeredQuestions) {
            this.answeredQuestions = answeredQuestions;
        }

        public void setQuestions(List<HAQuestion> questions) {
            this.questions = questions;
        }
    }

    /**
     * Builds a response locally. The lists are stored as given, and null is still turned into
     * empty on read.
     */
    public HAQuestionsResponse(ArrayList<HAQuestion> questions, ArrayList<HAAnsweredQuestion> answeredQuestions) {
        data = new Data();
        data.setAnsweredQuestions(answeredQuestions);
        data.setQuestions(questions);
    }


}
