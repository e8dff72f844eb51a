/*
 * Asks the user to confirm leaving a challenge in an alert dialog built from an injected builder,
 * and calls the delegate's leaveConfirmed only when Leave is pressed; Cancel closes the dialog
 * with no callback.
 */
package com.telmeria.vitalityapp.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.telmeria.vitalityapp.R;

import javax.inject.Inject;

public class LeaveChallengeClickListener implements View.OnClickListener{

    public interface Delegate {
        void leaveConfirmed();
    }

    /**
     * Filled by dependency injection, which has to happen before the first click.
     */
    @Inject
    AlertDialog.Builder alertBuilder;
    private Delegate delegate;

    @Override
    public void onClick(View v) {
        alertBuilder.setTitle(R.string.leave_challenge_confirmation_title)
                .setMessage(R.string.leave_challenge_confirmation_message)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Leave", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delegate.leaveConfirmed();
                    }
                })
                .show();
    }

    /**
     * Has to be called before Leave is pressed, since the button's handler reads this field at
     * that moment.
     */
    public void setDelegate(Delegate delegate){
        this.delegate = delegate;
    }
}
