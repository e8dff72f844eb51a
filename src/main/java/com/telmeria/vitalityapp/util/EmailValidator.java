package com.telmeria.vitalityapp.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks the e-mail address of the reward redemption form against its confirmation.
 */
public class EmailValidator {

    /**
     * Returns null when the address is filled in, well formed and typed the same in both fields;
     * otherwise the message to show to the user.
     */
    public String getError(String email, String confirmEmail) {
        if (TextUtils.isEmpty(email)) {
            return "Please enter your email address.";
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return "Please enter a valid email address.";
        }
        if (!email.equals(confirmEmail)) {
            return "The email addresses don't match.";
        }
        return null;
    }
}
