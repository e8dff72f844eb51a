/*
 * Builds a two-step prompt about the app experience: a first dialog asks whether it is great or
 * poor, and each answer opens a follow-up dialog. Great leads to a rate dialog whose buttons log
 * an analytics event and report the choice to RatingTracker, with rate-now also opening the store
 * listing. Poor is reported to RatingTracker, then a dialog offers feedback by mail or no thanks.
 * RatingTracker is state shared by every listener, and show() asks it whether anything appears at
 * all. Each follow-up dialog comes from a fresh AlertDialog.Builder on the same context, so only
 * the first dialog uses this builder.
 */
package com.telmeria.vitalityapp.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.analytics.Analytics;
import com.telmeria.vitalityapp.util.ApplicationsUtil;
import com.telmeria.vitalityapp.util.RatingTracker;

import javax.inject.Inject;

public class ExperienceDialogBuilder extends AlertDialog.Builder {

    private final RatingTracker ratingTracker;
    private final Analytics analytics;
    /**
     * Created in the constructor from the same context and used only by the rate-now listener.
     */
    ApplicationsUtil applicationsUtil;

    @Inject
    public ExperienceDialogBuilder(Context context, RatingTracker ratingTracker, Analytics analytics) {
        super(context);
        this.ratingTracker = ratingTracker;
        this.analytics = analytics;
        applicationsUtil=new ApplicationsUtil(context);
    }

    @NonNull
    @Override
    public AlertDialog show() {
        // When the tracker says not to prompt, nothing is built and null is returned, so callers
        // need to handle a null result.
        if (ratingTracker.shouldNotPrompt()) {
            return null;
        }
        // Message and buttons are set on every call, so a second show() replaces the listeners
        // rather than adding to them.
        setMessage(R.string.experience_dialog_message);
        setPositiveButton(R.string.experience_dialog_positive, new GreatButtonClickListener());
        setNegativeButton(R.string.experience_dialog_negative, new PoorButtonClickListener());
        return super.show();
    }

    private class GreatButtonClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The great choice records nothing by itself; only the rate dialog's buttons reach the
            // tracker and analytics, so dismissing that dialog with no button leaves no record.
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.rate_app_message)
                    .setPositiveButton(R.string.rate_app_positive, new RateDialogRateNowClickListener())
                    .setNegativeButton(R.string.no_thanks, new RateDialogNoThanksClickListener())
                    .show();
        }
    }

    private class PoorButtonClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Poor is recorded before the follow-up dialog appears, so it counts even if that
            // dialog is dismissed.
            ratingTracker.poorChosen();
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.feedback_dialog_message)
                    .setPositiveButton(R.string.feedback_dialog_positive, new FeedbackDialogClickListener())
                    .setNegativeButton(R.string.no_thanks, new FeedbackNoThanksDialogClickListener())
                    .show();
        }
    }

    private class RateDialogRateNowClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The event is logged and the choice recorded before the store listing for this
            // package id is opened.
            analytics.logEvent("App_Experience_Great_Rate_Now");
            ratingTracker.rateNowChosen();
            applicationsUtil.openPlayStore("com.telmeria.vitalityapp");
        }
    }

    private class RateDialogNoThanksClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            analytics.logEvent("App_Experience_Great_No_Thanks");
            ratingTracker.noThanksChosen();
        }
    }

    private class FeedbackDialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            analytics.logEvent("App_Experience_Poor_Send_Feedback");
            // ACTION_VIEW with a mailto URI hands off to whatever mail app handles it. Without
            // one, nothing opens.
            final Intent feedbackIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mailto:support@mail.example"));
            try {
                getContext().startActivity(feedbackIntent);
            } catch (ActivityNotFoundException e) {
                // No mail app on the device.
            }
        }
    }

    private class FeedbackNoThanksDialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only logged, because the tracker already received poorChosen when the first dialog
            // was answered.
            analytics.logEvent("App_Experience_Poor_No_Thanks");
        }
    }

}
