/*
 * Checks a registration form and reports the first problem as an Android string resource id, or
 * NO_ERRORS when every check passes. validate runs the username checks, then the password checks,
 * then the security question checks, and stops at the first group that reports an error. Within
 * each group the conditions are tested in a fixed order, so only one message is produced. All
 * inputs are captured in the constructor and the object holds no other state.
 */
package com.telmeria.vitalityapp.util;

import com.telmeria.vitalityapp.R;

import java.util.Locale;
import java.util.regex.Pattern;

public class RegistrationFormValidator {

    /**
     * This sentinel is returned by validate and by each check when nothing fails, and callers
     * compare against it.
     */
    public static final int NO_ERRORS = -1;

    /**
     * Matches any string containing a character outside [A-Za-z0-9_]. Java's \W is ASCII-only by
     * default, so "john_doe" passes and "john.doe" fails.
     */
    private static final String NON_ALPHANUM_REGEX = ".*\\W+.*";
    /**
     * Matches when the password contains anything other than word characters and # * $ @, so
     * "abc#123" is allowed but "abc-123" is rejected.
     */
    private static final String NON_ALPHANUM_SPECIAL_CHARS_REGEX = ".*[^\\w#*$@]+.*";
    /**
     * Both patterns match the whole string: this one when it has no digit, and the next one when
     * it has no ASCII letter.
     */
    private static final String NO_NUM_REGEX = "^\\D*$";
    private static final String NO_ALPHA_REGEX = "^[^A-Za-z]*$";

    private final String username;
    private final String usernameConfirmation;
    private final String password;
    private final String passwordConfirmation;
    private final String securityQuestion;
    private final String securityAnswer;

    public RegistrationFormValidator(String username, String usernameConfirmation, String password, String passwordConfirmation, String securityQuestion, String securityAnswer) {

        this.username = username;
        this.usernameConfirmation = usernameConfirmation;
        this.password = password;
        this.passwordConfirmation = passwordConfirmation;
        this.securityQuestion = securityQuestion;
        this.securityAnswer = securityAnswer;
    }

    public int validate() {
        int errorId = getUserError();
        if (errorId == NO_ERRORS)
            errorId = getPasswordError();
        if (errorId == NO_ERRORS)
            errorId = getSecurityQuestionsError();

        return errorId;
    }

    private int getSecurityQuestionsError() {
        // Unlike the username and password, a null question or answer is accepted here and
        // reported as blank.
        if (securityQuestion == null || securityQuestion.isEmpty()) {
            return R.string.error_security_question_blank_question;
        }
        if (securityAnswer == null || securityAnswer.isEmpty()) {
            return R.string.error_security_question_blank_answer;
        }
        return NO_ERRORS;
    }

    private int getUserError() {
        // username must be non-null. Its length range is 6 to 15 inclusive, and length is checked
        // before characters, so a 20-character name with a dot reports too long. A null
        // confirmation never equals the username and reports a mismatch.
        return username.length() < 6 ? R.string.error_username_too_short
                : username.length() > 15 ? R.string.error_username_too_long
                : Pattern.matches(NON_ALPHANUM_REGEX, username) ? R.string.error_username_nonalphanum
                : !username.equals(usernameConfirmation) ? R.string.error_username_mismatch
                : NO_ERRORS;
    }

    private int getPasswordError() {
        // password and username must be non-null, and the password length range is 8 to 15
        // inclusive. The username comparison ignores case using the default locale, so "Abc12345"
        // with username "abc12345" is rejected, while the confirmation must match exactly.
        return password.length() < 8 ? R.string.error_password_short
                : password.length() > 15 ? R.string.error_password_long
                : Pattern.matches(NON_ALPHANUM_SPECIAL_CHARS_REGEX, password) ? R.string.error_password_invalid_chars
                : Pattern.matches(NO_NUM_REGEX, password) ? R.string.error_password_no_number
                : Pattern.matches(NO_ALPHA_REGEX, password) ? R.string.error_password_no_alpha
                : password.toLowerCase(Locale.getDefault()).equals(username.toLowerCase(Locale.getDefault())) ? R.string.error_password_matches_username
                : !password.equals(passwordConfirmation) ? R.string.error_password_mismatch
                : NO_ERRORS;
    }
}
