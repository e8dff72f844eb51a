/*
 * Asks the user to confirm deleting a challenge in an alert dialog built from an injected builder,
 * and calls the delegate's deleteConfirmed only when Delete is pressed; Cancel closes the dialog
 * with no callback.
 */
package com.telmeria.vitalityapp.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.telmeria.vitalityapp.R;

import javax.inject.Inject;

public class DeleteChallengeClickListener implements View.OnClickListener{

    public interface Delegate {
        void deleteConfirmed();
    }

    /**
     * Filled by dependency injection, which has to happen before the first click.
     */
    @Inject AlertDialog.Builder alertBuilder;
    private Delegate delegate;

    /**
     * Has to be called before Delete is pressed, since the button's handler reads this field at
     * that moment.
     */
    public void setDelegate(Delegate delegate){
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        alertBuilder.setTitle(R.string.delete_challenge_confirmation_title)
                .setMessage(R.string.delete_challenge_confirmation_message)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delegate.deleteConfirmed();
                    }
                })
                .show();
    }
}
