/*
 * Holds one game result: the savings period it affected, whether it finished, the savings won and
 * the player name. It offers a no-argument constructor with setters and a constructor that sets
 * all four fields. Equality uses getClass, so only exact GameHistoryModel instances compare equal.
 * Equality checks all four fields, matching hashCode.
 */
package com.telmeria.vitalityapp.model;

import java.io.Serializable;

public class GameHistoryModel implements Serializable {

    private String game_affected_savings_period;
    private boolean game_finished;
    private double savings_won;
    private String player_name;

    public GameHistoryModel() {
    }

    public String getGame_affected_savings_period() {
        return game_affected_savings_period;
    }

    public void setGame_affected_savings_period(String game_affected_savings_period) {
        this.game_affected_savings_period = game_affected_savings_period;
    }

    public boolean isGame_finished() {
        return game_finished;
    }

    public void setGame_finished(boolean game_finished) {
        this.game_finished = game_finished;
    }

    public double getSavings_won() {
        return savings_won;
    }

    public void setSavings_won(double savings_won) {
        this.savings_won = savings_won;
    }

    public String getPlayer_name() {
        return player_name;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    /**
     * Sets all four fields at once. The no-argument constructor instead leaves the strings null,
     * the flag false and the savings 0.0.
     */
    public GameHistoryModel(String game_affected_savings_period, boolean game_finished, double savings_won, String player_name) {
        this.game_affected_savings_period = game_affected_savings_period;
        this.game_finished = game_finished;
        this.savings_won = savings_won;
        this.player_name = player_name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // With getClass rather than instanceof, a subclass instance never equals a plain instance,
        // and a null argument returns false.
        if (o == null || getClass() != o.getClass()) return false;

        GameHistoryModel that = (GameHistoryModel) o;

        if (game_finished != that.game_finished) return false;
        // Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, which keeps
        // equals consistent with the doubleToLongBits hash below.
        if (Double.compare(that.savings_won, savings_won) != 0) return false;
        if (game_affected_savings_period != null ? !game_affected_savings_period.equals(that.game_affected_savings_period) : that.game_affected_savings_period != null)
            return false;
        return player_name != null ? player_name.equals(that.player_name) : that.player_name == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = game_affected_savings_period != null ? game_affected_savings_period.hashCode() : 0;
        result = 31 * result + (game_finished ? 1 : 0);
        // Folds the double's 64 bits into an int by XORing the high word onto the low word. For
        // 1.0 the bits are 0x3FF0000000000000, and after the int cast the fold leaves 0x3FF00000.
        temp = Double.doubleToLongBits(savings_won);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (player_name != null ? player_name.hashCode() : 0);
        return result;
    }
}
