/*
 * Gson fills securityQuestions from the JSON data member, and getSecurityQuestions returns that
 * list unchanged, or null if the member is missing from the response.
 */
package com.telmeria.vitalityapp.api.registration;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.SecurityQuestion;

import java.util.List;

public class SecurityQuestionsResponse extends ApiResponse {
    @SerializedName("data")
    private List<SecurityQuestion> securityQuestions;

    public List<SecurityQuestion> getSecurityQuestions() {
        return this.securityQuestions;
    }
}
