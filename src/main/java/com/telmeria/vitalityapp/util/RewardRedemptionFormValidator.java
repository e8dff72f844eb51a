/*
 * Validates a reward order form. An overdrawn balance from the calculator takes precedence, and
 * only otherwise is the email and confirmation result returned unchanged.
 */
package com.telmeria.vitalityapp.util;

import javax.inject.Inject;

public class RewardRedemptionFormValidator {

    private EmailValidator emailValidator;

    @Inject
    public RewardRedemptionFormValidator(EmailValidator emailValidator) {
        this.emailValidator = emailValidator;
    }

    public String getError(String email, String confirm, MallProductOrderCalculator calculator) {
        return calculator.isBalanceOverdrawn() ? "You don't have enough Vitality Bucks for this order." : emailValidator.getError(email, confirm);
    }

}
