/*
 * Holds the health assessment category list with progress figures: the answered and total question
 * counts, plus a ready-made progress text and value.
 */
package com.telmeria.vitalityapp.api.health_assessment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HACategoriesResponseData {
    private List<Category> categories;

    /**
     * The server names this count total_answered.
     */
    @SerializedName("total_answered")
    private int answeredQuestions;

    private int totalQuestions;
    private String progressText;
    private float progressValue;

    public List<Category> getCategories() {
        return categories;
    }

    public int getAnsweredQuestions() {
        return answeredQuestions;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public String getProgressText() {
        return progressText;
    }

    public float getProgressValue() {
        return progressValue;
    }
}
