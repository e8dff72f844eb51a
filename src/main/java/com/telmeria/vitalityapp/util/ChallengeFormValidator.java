/*
 * Checks the challenge form fields and reports the outcome through a delegate callback.
 */
package com.telmeria.vitalityapp.util;

public class ChallengeFormValidator {

    private Delegate delegate;

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * setDelegate must be called first. The name must be non-null and non-empty, while timeUnit
     * and userTeam are only checked for null.
     */
    public void validate(String challengeName, String timeUnit, String userTeam) {
        if (userTeam == null || timeUnit == null || challengeName == null || challengeName.isEmpty()) {
            delegate.formInvalid();
        } else {
            delegate.formValid();
        }
    }

    public interface Delegate {
        void formValid();
        void formInvalid();
    }
}
