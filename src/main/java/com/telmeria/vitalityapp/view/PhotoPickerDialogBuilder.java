/*
 * Builds a two-choice dialog from a string array and forwards the user's pick to a
 * PhotoPickerManager, taking a photo for the first item and choosing one for the second.
 */
package com.telmeria.vitalityapp.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.util.PhotoPickerManager;

public class PhotoPickerDialogBuilder extends AlertDialog.Builder {
    private PhotoPickerManager photoPickerManager;
    @Inject
    SharedPreferences sharedPreferences;

    @Inject
    public PhotoPickerDialogBuilder(final Context context) {
        super(context);
    }

    public void showDialog() {
        // The manager is captured here, so setPhotoPickerManager has to be called before
        // showDialog.
        setItems(R.array.photo_picker_choices, new PhotoChoiceClickListener(photoPickerManager));
        create().show();
    }

    public void setPhotoPickerManager(PhotoPickerManager photoPickerManager) {
        this.photoPickerManager = photoPickerManager;
    }

    private class PhotoChoiceClickListener implements DialogInterface.OnClickListener {
        private PhotoPickerManager photoPickerManager;

        public PhotoChoiceClickListener(PhotoPickerManager photoPickerManager) {
            this.photoPickerManager = photoPickerManager;
        }

        public void onClick(DialogInterface dialog, int which) {
            // Indexes follow the order of R.array.photo_picker_choices; any other index does
            // nothing.
            if (which == 0) {
                takePhoto();
            } else if (which == 1) {
                choosePhoto();
            }
        }

        private void choosePhoto() {
            photoPickerManager.choosePhoto();
        }

        private void takePhoto() {
            // Hands the field-injected preferences to the manager, so they are set only when this
            // builder comes from injection.
            photoPickerManager.takePhoto(sharedPreferences);
        }
    }
}
