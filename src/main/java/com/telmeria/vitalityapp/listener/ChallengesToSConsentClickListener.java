/*
 * Shows a terms-of-service consent dialog when its button is clicked and reports acceptance to a
 * delegate. The dialog body is a padded TextView whose text has the word "conditions" colored
 * blue, and tapping anywhere on that text opens a consent page in the browser. Accepting calls the
 * delegate's consentAccepted, while declining just closes the dialog. The activity supplies the
 * dialog context, resources, colors and the browser launch.
 */
package com.telmeria.vitalityapp.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChallengesToSConsentClickListener implements View.OnClickListener {

    public interface Delegate {
        void consentAccepted();
    }

    /**
     * Shared by every dialog this listener shows; it reads delegate at click time, so it uses the
     * delegate set in the constructor.
     */
    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            delegate.consentAccepted();
        }
    };
    private Delegate delegate;
    private Activity activity;

    public ChallengesToSConsentClickListener(Activity activity, Delegate delegate){
        this.activity = activity;
        this.delegate = delegate;
    }

    @Override
    public void onClick(View joinTeamButton) {
        // A new dialog and a new content view are built on each click; the null negative listener
        // lets decline close the dialog with no callback.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.challenge_team_details_consent_title)
                .setView(getConsentView())
                .setPositiveButton(R.string.terms_of_service_acceptance, positiveListener)
                .setNegativeButton(R.string.terms_of_service_decline, null)
                .show();
    }

    private TextView getConsentView() {
        TextView messageView = new TextView(activity);
        // Converts 14 dp to pixels for the screen density, e.g. a density of 2.0 gives 28 px of
        // padding on every side.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, activity.getResources().getDisplayMetrics());
        messageView.setPadding(px, px, px, px);
        String tos = activity.getString(R.string.challenge_team_details_tos);
        messageView.setText(getFormattedConsentText(tos));
        // The whole text view is the click target, not only the highlighted word.
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchUrl("http://m.wellness-portal.example/Services/vitality/Pages/challenge-consent.html");
            }
        });
        return messageView;
    }

    private SpannableString getFormattedConsentText(String tos) {
        SpannableString spannableString = new SpannableString(tos);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.blue));
        Pattern pattern = Pattern.compile("conditions");
        Matcher matcher = pattern.matcher(tos);
        // Only the first occurrence of "conditions" is found and colored; any later ones stay
        // plain.
        matcher.find();
        // Exclusive-exclusive means text inserted at either edge of the word does not pick up the
        // color.
        spannableString.setSpan(blueSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private void launchUrl(String url) {
        // ACTION_VIEW with a URI lets the system pick an app, normally a browser, to open the
        // page.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        activity.startActivity(browserIntent);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChallengesToSConsentClickListener)) return false;

        ChallengesToSConsentClickListener that = (ChallengesToSConsentClickListener) o;

        // Listeners are equal only when both activity and delegate are equal; hashCode mixes the
        // same two fields.
        if (!activity.equals(that.activity)) return false;
        return delegate.equals(that.delegate);
    }

    @Override
    public int hashCode() {
        int result = activity.hashCode();
        // Multiplying by 31 before adding makes the hash depend on field order as well as values.
        result = 31 * result + delegate.hashCode();
        return result;
    }
}
