/*
 * Request body for submitting health assessment answers: the path id plus the answered questions,
 * serialized under answered_questions, with value equality over both fields.
 */
package com.telmeria.vitalityapp.api.health_assessment;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.model.HAAnsweredQuestion;

import java.util.List;

public class SubmitHAAnswersRequestBody {

    @SerializedName("answered_questions")
    public List<HAAnsweredQuestion> answers;

    public String pathId;

    public SubmitHAAnswersRequestBody(String pathId, List<HAAnsweredQuestion> answers) {
        this.pathId = pathId;
        this.answers = answers;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SubmitHAAnswersRequestBody)) return false;

        SubmitHAAnswersRequestBody that = (SubmitHAAnswersRequestBody) o;

        if (answers != null ? !answers.equals(that.answers) : that.answers != null) return false;
        //noinspection RedundantIfStatement
        if (pathId != null ? !pathId.equals(that.pathId) : that.pathId != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the hashes as 31 × pathId hash + answers hash, with null counting as 0. For a
        // null pathId and an empty list this gives 31 × 0 + 1 = 1.
        int result = pathId != null ? pathId.hashCode() : 0;
        result = 31 * result + (answers != null ? answers.hashCode() : 0);
        return result;
    }
}
