/*
 * Records a response to a question in one of two shapes: an answer id tagged ID, or a date string
 * held in answerValue and tagged DATE. The constructor chosen fixes answerType, and there are no
 * setters, so the shape never changes afterwards. Equality and hashing cover all four fields.
 */
package com.telmeria.vitalityapp.model;

public class HAAnsweredQuestion {
    private static final String ID_TYPE = "ID";
    private static final String DATE_TYPE = "DATE";
    private Integer questionId;
    private Integer answerId;
    private String answerValue;
    private String answerType;

    /**
     * The primitive ints autobox into the Integer fields, and answerValue stays null.
     */
    public HAAnsweredQuestion(int questionId, int answerId) {
        this.questionId = questionId;
        this.answerId = answerId;
        answerType = ID_TYPE;
    }

    /**
     * answerId stays null here. Because answerType differs, a date answer never equals an id
     * answer, even for the same question.
     */
    public HAAnsweredQuestion(Integer questionId, String answerDate) {
        this.questionId = questionId;
        this.answerValue = answerDate;
        answerType = DATE_TYPE;
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public Integer getAnswerId() {
        return answerId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HAAnsweredQuestion)) return false;

        HAAnsweredQuestion that = (HAAnsweredQuestion) o;

        if (answerId != null ? !answerId.equals(that.answerId) : that.answerId != null) return false;
        if (answerType != null ? !answerType.equals(that.answerType) : that.answerType != null)
            return false;
        if (answerValue != null ? !answerValue.equals(that.answerValue) : that.answerValue != null)
            return false;
        return questionId != null ? questionId.equals(that.questionId) : that.questionId == null;

    }

    @Override
    public int hashCode() {
        int result = questionId != null ? questionId.hashCode() : 0;
        result = 31 * result + (answerId != null ? answerId.hashCode() : 0);
        result = 31 * result + (answerValue != null ? answerValue.hashCode() : 0);
        result = 31 * result + (answerType != null ? answerType.hashCode() : 0);
        return result;
    }

    public String getAnswerValue() {
        return answerValue;
    }

    public String getAnswerType() {
        return answerType;
    }
}
