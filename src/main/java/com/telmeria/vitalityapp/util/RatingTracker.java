/*
 * Stores the user's answers to the app-rating prompt in SharedPreferences and decides whether the
 * prompt may be shown again. Each *Chosen method records one answer under its own key.
 * shouldNotPrompt reads those same keys back, so the key constants are the only link between
 * writing and reading. Writes use apply(), which commits in the background.
 */
package com.telmeria.vitalityapp.util;

import android.content.SharedPreferences;

import com.google.inject.Inject;

public class RatingTracker {

    public static final String HAS_RATED_APP = "has_rated_app";
    public static final String RATING_DECLINED_COUNT = "rating_declined_count";
    public static final String POOR_LAST_CHOSEN_DATE = "poor_last_chosen_date";
    /**
     * This is 90 days, not calendar months: 1000 × 60 × 60 × 24 × 90 = 7,776,000,000 ms. The 1000L
     * literal keeps the product in long arithmetic, because the value does not fit in an int.
     */
    protected static final long THREE_MONTHS_IN_MILLIS = 1000L * 60 * 60 * 24 * 90;

    private SharedPreferences sharedPreferences;

    @Inject
    public RatingTracker(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public boolean shouldNotPrompt() {

        // The checks short-circuit left to right, so a stored rating suppresses the prompt without
        // reading the other keys.
        return hasRatedApp() || declinedTooMuch() || ratedPoorRecently();
    }

    public void noThanksChosen() {
        // This reads and then writes: the new count is the stored count plus one, starting from 0
        // when the key is absent.
        sharedPreferences
                .edit()
                .putInt(RatingTracker.RATING_DECLINED_COUNT, getDeclinedCount() + 1).apply();
    }

    public void poorChosen() {
        sharedPreferences
                .edit()
                .putLong(RatingTracker.POOR_LAST_CHOSEN_DATE, System.currentTimeMillis()).apply();
    }

    public void rateNowChosen() {
        sharedPreferences
                .edit()
                .putBoolean(RatingTracker.HAS_RATED_APP, true).apply();
    }

    private boolean hasRatedApp() {
        return sharedPreferences.getBoolean(HAS_RATED_APP, false);
    }

    private boolean declinedTooMuch() {
        // The test is strictly greater than 1, so the prompt survives one decline and is
        // suppressed from the second decline onward.
        return getDeclinedCount() > 1;
    }

    private boolean ratedPoorRecently() {
        // The default is 0 when poor was never chosen, and 0 falls before the cutoff, so the check
        // yields false.
        long poorLastChosenDate = sharedPreferences.getLong(POOR_LAST_CHOSEN_DATE, 0L);

        long timeThreeMonthsAgo = System.currentTimeMillis() - THREE_MONTHS_IN_MILLIS;

        // For example, a poor choice made 30 days ago lies after now − 90 days, so this returns
        // true until 90 days have passed.
        return poorLastChosenDate > timeThreeMonthsAgo;
    }

    private int getDeclinedCount() {
        return sharedPreferences.getInt(RATING_DECLINED_COUNT, 0);
    }
}
