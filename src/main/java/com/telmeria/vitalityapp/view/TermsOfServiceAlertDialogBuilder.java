/*
 * Shows the terms-of-service page from the app's bundled assets in a WebView inside an alert
 * dialog with accept and decline buttons.
 */
package com.telmeria.vitalityapp.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;

public class TermsOfServiceAlertDialogBuilder extends AlertDialog.Builder {
    /**
     * Set only by setActionCallbacks; show() builds no dialog until it is true.
     */
    private boolean actionCallbacksSet;
    private Context context;

    @Inject
    public TermsOfServiceAlertDialogBuilder(Context context) {
        super(context);
        this.context = context;
    }

    @NonNull
    @Override
    public AlertDialog show() {

        AlertDialog alertDialog = null;
        // Without callbacks nothing is shown and the result is null, so callers must call
        // setActionCallbacks first.
        if (actionCallbacksSet) {
            WebView tosWebView = new WebView(context);
            tosWebView.loadUrl("file:///android_asset/tos.html");

            setView(tosWebView);
            setTitle(R.string.terms_of_service_title);
            alertDialog = super.show();
        }
        return alertDialog;
    }

    public TermsOfServiceAlertDialogBuilder setActionCallbacks(final ActionCallbacks actionCallbacks) {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                actionCallbacks.onPositive();
            }
        };

        setPositiveButton(R.string.terms_of_service_acceptance, clickListener);
        // A null listener makes Decline just close the dialog without any callback.
        setNegativeButton(R.string.terms_of_service_decline, null);

        actionCallbacksSet = true;
        // Returns this so calls can be chained, for example straight into show().
        return this;
    }

    public interface ActionCallbacks {

        void onPositive();
    }
}
