/*
 * Starts gallery-pick or camera-capture requests through a PhotoProofClickListener and resolves
 * the image's URI when the result comes back. A camera capture saves its target file URI in
 * SharedPreferences before launching. handleIntent reads that saved URI back for any request code
 * other than the pick code. The listener must be set before choosePhoto or takePhoto is called.
 */
package com.telmeria.vitalityapp.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.inject.Inject;

import java.io.File;

public class PhotoPickerManager {

    public static final int CHOOSE_PHOTO_REQUEST_CODE = 12;
    public static final int TAKE_PHOTO_REQUEST_CODE = 13;

    public static final String URI_TAKEN_PHOTO = "URI_TAKEN_PHOTO";

    private Uri userTakenPhoto;

    @Inject
    Clock clock;

    private PhotoProofClickListener photoProofClickListener;

    /**
     * For the pick code, the URI comes from the result intent's data. Otherwise the stored capture
     * URI is returned, or an empty string if none was saved.
     */
    public String handleIntent(int requestCode, Intent pickPhotoIntent, SharedPreferences sharedPreferences) {

        Boolean photoChosen = requestCode == CHOOSE_PHOTO_REQUEST_CODE;

        String res = sharedPreferences.getString(URI_TAKEN_PHOTO, "");

        if (photoChosen) {
            res = pickPhotoIntent.getData().toString();
        }

        return res;

    }

    public void choosePhoto() {
        Intent chosenPhotoIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoProofClickListener.startActivityForResult(chosenPhotoIntent, CHOOSE_PHOTO_REQUEST_CODE);
    }

    public void takePhoto(SharedPreferences sharedPreferences) {
        long dt = clock.getCurrentTimeMillis();
        Intent takenPhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Names each capture file after the current millisecond from the injected clock.
        File takenPhotoFile = new File(Environment.getExternalStorageDirectory(), String.format("humana_vitality_image_%s.jpg", dt));
        userTakenPhoto = Uri.fromFile(takenPhotoFile);

        takenPhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, userTakenPhoto);

        // commit writes synchronously, so the URI is stored before the camera request starts and
        // handleIntent can find it later.
        sharedPreferences.edit().putString(URI_TAKEN_PHOTO, userTakenPhoto.toString()).commit();

        photoProofClickListener.startActivityForResult(takenPhotoIntent, TAKE_PHOTO_REQUEST_CODE);
    }

    public void setPhotoProofClickListener(PhotoProofClickListener photoProofClickListener) {
        this.photoProofClickListener = photoProofClickListener;
    }

    public interface PhotoProofClickListener {
        void startActivityForResult(Intent intent, int requestCode);
    }
}
