/*
 * Carries game status that Gson reads from JSON: eligibility with a reason text and code, period
 * dates as strings, started and finished flags, the number of the user entity that started the
 * game, the player name, and savings won and total. Every field is read-only, and primitive fields
 * stay false or 0 when their key is absent.
 */
package com.telmeria.vitalityapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameSummaryModel implements Serializable {

    /**
     * Has no annotation, so Gson matches the key eligible by the field name.
     */
    private boolean eligible;

    @SerializedName("game_affected_savings_period")
    private String gameAffectedSavingsPeriod;

    @SerializedName("game_finished")
    private boolean gameFinished;

    @SerializedName("game_period_start_date")
    private String gamePeriodStartDate;

    @SerializedName("game_started")
    private boolean gameStarted;

    /**
     * A long, so entity numbers beyond the int range are kept.
     */
    @SerializedName("game_started_user_entity_no")
    private long gameStartedUserEntityNo;

    @SerializedName("ineligibility_reason")
    private String ineligibilityReason;

    /**
     * Gson reads this only from the key ineligibilityReason_code exactly as written, not from an
     * all-underscore form.
     */
    @SerializedName("ineligibilityReason_code")
    private int ineligibilityReasonCode;

    @SerializedName("next_game_period_start_date")
    private String nextGamePeriodStartDate;

    @SerializedName("player_name")
    private String playerName;

    /**
     * Stored as a double, so amounts are binary floating point and may not hold decimal cents
     * exactly.
     */
    @SerializedName("savings_won")
    private double savingsWon;

    @SerializedName("total_savings")
    private double totalSavings;

    public boolean isEligible() {
        return eligible;
    }

    public String getIneligibilityReason() {
        return ineligibilityReason;
    }

    public int getIneligibilityReasonCode() {
        return ineligibilityReasonCode;
    }

    public String getGameAffectedSavingsPeriod() {
        return gameAffectedSavingsPeriod;
    }

    public String getGamePeriodStartDate() {
        return gamePeriodStartDate;
    }

    public String getNextGamePeriodStartDate() {
        return nextGamePeriodStartDate;
    }

    public boolean isGameStarted() {
        return gameStarted;
    }

    public boolean isGameFinished() {
        return gameFinished;
    }

    public long getGameStartedUserEntityNo() {
        return gameStartedUserEntityNo;
    }

    public double getSavingsWon() {
        return savingsWon;
    }

    public String getPlayerName() {
        return playerName;
    }

    public double getTotalSavings() {
        return totalSavings;
    }
}
