/*
 * Decides when to offer a reward dialog and tracks the offer in SharedPreferences. Each check
 * requires both the is_H1_member and is_CAS_member flags. The first dialog is offered once
 * progress reaches exactly 1.0, and it is marked viewed as soon as it opens. Answering no stores a
 * reminder date 30 days ahead; after that date, shouldShowSecondRewardDialog returns true until
 * showOkRewardDialog clears it. Both dialogs route the positive button to the listener from
 * setClaimRewardClickListener, so that listener should be set before either dialog is shown.
 */
package com.telmeria.vitalityapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.fragment.HumanaWebViewFragment;
import com.telmeria.vitalityapp.provider.DateProvider;

import java.util.Date;

public class HARewardManager {

    private Context context;
    private SharedPreferences sharedPreferences;
    private DateProvider dateProvider;
    private DialogInterface.OnClickListener claimRewardClickListener;

    @Inject
    public HARewardManager(Context context, SharedPreferences sharedPreferences, DateProvider dateProvider) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
        this.dateProvider = dateProvider;
    }

    public void setClaimRewardClickListener(DialogInterface.OnClickListener claimRewardClickListener) {
        this.claimRewardClickListener = claimRewardClickListener;
    }

    /**
     * The float comparison is exact, so a progress of 0.99 returns false. The method also returns
     * false while ha_reward_viewed is set.
     */
    public boolean shouldShowFirstRewardDialog(float newProgressValue) {
        if (newProgressValue == 1.0f && sharedPreferences.getBoolean("is_H1_member", false) && sharedPreferences.getBoolean("is_CAS_member", false)) {
            if (!sharedPreferences.getBoolean("ha_reward_viewed", false)) {
                return true;
            }

        }
        return false;
    }

    /**
     * A stored value of 0 means no reminder is pending. Today must be strictly after the stored
     * instant for this to return true.
     */
    public boolean shouldShowSecondRewardDialog() {
        Long reminderDateLong = sharedPreferences.getLong("ha_reward_reminder_date", 0l);
        if (reminderDateLong != 0l && sharedPreferences.getBoolean("is_H1_member", false) && sharedPreferences.getBoolean("is_CAS_member", false)) {

            Date reminderDate = new Date(reminderDateLong);
            Date todayDate = dateProvider.getToday();

            if (todayDate.after(reminderDate)) {
                return true;
            }

        }
        return false;
    }

    /**
     * All three flags default to false when absent, so a missing key keeps the web view hidden.
     */
    public boolean shouldShowWebView() {
        if (sharedPreferences.getBoolean("is_H1_member", false) && sharedPreferences.getBoolean("is_CAS_member", false) && sharedPreferences.getBoolean("ha_mall_webview_requested", false))
            return true;
        return false;
    }


    /**
     * The viewed flag is set before the dialog appears, so it stays set even if the user dismisses
     * the dialog without choosing.
     */
    public void showYesNoRewardDialog() {
        // Set "reward_viewed" flag to true
        sharedPreferences.edit().putBoolean("ha_reward_viewed", true).apply();

        DialogInterface.OnClickListener noClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showReminderToast();
                saveReminderDate();
            }
        };

        new AlertDialog.Builder(context)
                .setMessage(R.string.health_assessment_h1_cas_reward_text)
                .setPositiveButton(R.string.yes, claimRewardClickListener)
                .setNegativeButton(R.string.no, noClickListener)
                .show();
    }

    public void showOkRewardDialog() {
        // Clearing the reminder date to 0 stops shouldShowSecondRewardDialog from returning true
        // again.
        sharedPreferences.edit().putLong("ha_reward_reminder_date", 0l).apply();
        new AlertDialog.Builder(context)
                .setMessage(R.string.health_assessment_h1_cas_reward_text)
                .setPositiveButton(android.R.string.yes, claimRewardClickListener)
                .show();

    }

    public HumanaWebViewFragment getMallWebView() {
        return HumanaWebViewFragment.newInstance("https://www.health-portal.example/direct-connect-logon?dcURL=HJI/wmxeVnDoUiiS6vaRoGnGXgH7aE36RQdtu869OkfU18HO3HdbVbb4gZ8YmsGwnQw=&dcAKA=MqcA9ztAOBTe&dcPO=19&dcEA=1");
    }

    public void showReminderToast() {
        Toast.makeText(context, R.string.health_assessment_h1_cas_reward_reminder, Toast.LENGTH_LONG).show();
    }


    /**
     * Stores the reminder as epoch milliseconds, the form shouldShowSecondRewardDialog reads back.
     */
    public void saveReminderDate() {
        Date reminderDate = DateProvider.daysOffsetFromDate(dateProvider.getToday(), 30);
        sharedPreferences.edit().putLong("ha_reward_reminder_date", reminderDate.getTime()).apply();
    }


}
