/*
 * Carries the seven registration fields that are serialized as a request body. The SerializedName
 * annotation fixes securityAnswer to the key security_question_answer, whatever naming policy
 * applies to the other fields. equals and hashCode both cover all seven fields with null-safe
 * checks, so two bodies built from the same values are equal and hash alike.
 */
package com.telmeria.vitalityapp.api.registration;

import com.google.gson.annotations.SerializedName;

public class RegisterRequestBody {

    public String memberIdentifier;
    public String memberIdentifierType;
    public String dateOfBirth;
    public String username;
    public String password;
    /**
     * Boxed as Integer so the id may be null, and equals and hashCode treat a null id like any
     * other null field.
     */
    public Integer securityQuestionId;
    @SerializedName("security_question_answer")
    public String securityAnswer;

    public RegisterRequestBody(String memberIdentifier, String memberIdentifierType, String dateOfBirth, String username, String password, Integer securityQuestionId, String securityAnswer) {
        this.memberIdentifier = memberIdentifier;
        this.memberIdentifierType = memberIdentifierType;
        this.dateOfBirth = dateOfBirth;
        this.username = username;
        this.password = password;
        this.securityQuestionId = securityQuestionId;
        this.securityAnswer = securityAnswer;
    }

    /**
     * Each field is compared with the same null-safe pattern: two nulls match, a null never
     * matches a non-null, and otherwise String or Integer equals decides. The first mismatch
     * returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof RegisterRequestBody == false) return false;

        RegisterRequestBody that = (RegisterRequestBody) o;

        if (dateOfBirth != null ? !dateOfBirth.equals(that.dateOfBirth) : that.dateOfBirth != null)
            return false;
        if (memberIdentifier != null ? !memberIdentifier.equals(that.memberIdentifier) : that.memberIdentifier != null)
            return false;
        if (memberIdentifierType != null ? !memberIdentifierType.equals(that.memberIdentifierType) : that.memberIdentifierType != null)
            return false;
        if (password != null ? !password.equals(that.password) : that.password != null)
            return false;
        if (securityAnswer != null ? !securityAnswer.equals(that.securityAnswer) : that.securityAnswer != null)
            return false;
        if (securityQuestionId != null ? !securityQuestionId.equals(that.securityQuestionId) : that.securityQuestionId != null)
            return false;
        if (username != null ? !username.equals(that.username) : that.username != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same seven fields that equals uses, in declaration order, multiplying by 31
        // at each step and using 0 for null. The int arithmetic wraps on overflow. For example, if
        // only memberIdentifier is non-null with hash h, the result is h times 31 to the sixth
        // power, wrapped to int.
        int result = memberIdentifier != null ? memberIdentifier.hashCode() : 0;
        result = 31 * result + (memberIdentifierType != null ? memberIdentifierType.hashCode() : 0);
        result = 31 * result + (dateOfBirth != null ? dateOfBirth.hashCode() : 0);
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + (securityQuestionId != null ? securityQuestionId.hashCode() : 0);
        result = 31 * result + (securityAnswer != null ? securityAnswer.hashCode() : 0);
        return result;
    }
}
