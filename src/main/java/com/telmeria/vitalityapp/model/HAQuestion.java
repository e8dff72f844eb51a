/*
 * Describes one question: the prompt, which Gson reads from the key text; the id, from
 * question_id; a list of answers; a style string; and a parent answer id. Public constants give
 * six style names and the value DontKnow. Equality and hashing use only the id and the prompt, so
 * two questions with different answers, styles or parents still compare equal.
 */
package com.telmeria.vitalityapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HAQuestion {
    public static final String STYLE_BUTTON_GROUP = "ButtonGroup";
    public static final String STYLE_DATE = "Date";
    public static final String STYLE_RADIO_LIST = "RadioList";
    public static final String STYLE_ICON_BUTTON_GROUP = "IconButtonGroup";
    public static final String STYLE_VERTICAL_MULTI_SELECTION_LIST = "VerticalMultiSelectionList";
    public static final String STYLE_VERTICAL_SINGLE_SELECTION_LIST = "VerticalSingleSelectionList";
    public static final String ANSWER_DONT_KNOW = "DontKnow";

    @SerializedName("text") private String prompt;
    private List<HAAnswer> answers;
    @SerializedName("question_id") private Integer id;
    private String style;
    /**
     * Boxed, so it reads null when the JSON omits it.
     */
    private Integer parentAnswerId;

    public String getPrompt() {
        return prompt;
    }

    public List<HAAnswer> getAnswers() {
        return answers;
    }

    public Integer getId() {
        return id;
    }

    public String getStyle() {
        return style;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HAQuestion that = (HAQuestion) o;

        // A null id matches only another null id; the prompt is then compared the same way.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return prompt != null ? prompt.equals(that.prompt) : that.prompt == null;

    }

    @Override
    public int hashCode() {
        int result = prompt != null ? prompt.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    public Integer getParentAnswerId() {
        return parentAnswerId;
    }
}
