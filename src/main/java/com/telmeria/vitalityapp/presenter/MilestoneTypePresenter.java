/*
 * Maps a milestone type string to its icon, help text and disclaimer text, and decides whether a
 * bottom disclaimer shows. Each method is an independent switch on the same type keys.
 * getDisclaimerText and showBottomDisclaimer agree that only "brain_health" has a disclaimer. A
 * null type throws NullPointerException in every switch.
 */
package com.telmeria.vitalityapp.presenter;

import android.support.annotation.StringRes;

import com.telmeria.vitalityapp.R;

public class MilestoneTypePresenter {

    public int getIconResource(String type){
        // Unknown types fall back to the fitness icon, the same one "fitness_habit" gets.
        int res = R.drawable.icon_milestone_fitness;
        switch (type){
            case "fitness_habit":
                res = R.drawable.icon_milestone_fitness;
                break;
            case "weekly_log":
                res = R.drawable.icon_milestone_weekly;
                break;
            case "sleep_diary":
                res = R.drawable.icon_milestone_sleep;
                break;
            case "daily_moment":
                res = R.drawable.ic_quiz;
                break;
            case "food_log":
                res = R.drawable.milestone_iconfood_log;
                break;
            case "brain_health":
                res = R.drawable.milestone_iconbrain_health_log;
                break;
            case "weight_log":
                res = R.drawable.milestone_iconweight_log;
                break;
        }
        return res;
    }

    @StringRes
    public int helpTextForMilestoneType(String type) {
        // -1 is not a valid resource id, so it signals no help text. "fitness_habit" and
        // unrecognised types get this value.
        int helpText = -1;
        switch (type) {
            case "sleep_diary":
                helpText = R.string.device_help_sleep_diary;
                break;
            case "weekly_log":
                helpText = R.string.device_help_weekly_log;
                break;
            case "weight_log":
                helpText = R.string.device_help_weight_log;
                break;
            case "food_log":
                helpText = R.string.device_help_food_log;
                break;
            case "brain_health":
                helpText = R.string.device_help_brain_health;
                break;
            case "daily_moment":
                helpText = R.string.device_help_daily_moment;
                break;
        }

        return helpText;
    }

    @StringRes
    public int getDisclaimerText(String type) {
        int stringId = -1;
        // Only "brain_health" sets a string. The other listed types fall through to default, and
        // stringId stays -1.
        switch (type) {
            case "brain_health":
                stringId = R.string.mystrength_disclaimer;
                break;
            case "daily_moment":
            case "sleep_diary":
            case "weekly_log":
            case "weight_log":
            case "food_log":
            default:
                break;
        }
        return stringId;
    }

    public boolean showBottomDisclaimer(String type) {
        // Starts true so the "brain_health" case can break without assigning. Every other type,
        // listed or not, reaches default and sets false.
        boolean showDisclaimer = true;
        switch (type) {
            case "brain_health":
                break;
            case "daily_moment":
            case "sleep_diary":
            case "weekly_log":
            case "weight_log":
            case "food_log":
            default:
                showDisclaimer = false;
                break;
        }
        return showDisclaimer;
    }
}
