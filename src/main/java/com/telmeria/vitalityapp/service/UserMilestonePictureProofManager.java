/*
 * Stores and reads a picture-proof URL for each user milestone in SharedPreferences, under the key
 * user_milestone_<id>_picture_proof_url. save takes the id from the USERMILESTONE_ID preference,
 * while getImageUrl takes it from the milestone object, so that preference must hold the
 * milestone's id before save for the two calls to use the same key.
 */
package com.telmeria.vitalityapp.service;

import android.content.SharedPreferences;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.model.UserMilestone;

public class UserMilestonePictureProofManager {

    public static final String USER_MILESTONE = "user_milestone_";
    public static final String PICTURE_PROOF_URL = "_picture_proof_url";
    public static final String USERMILESTONE_ID = "USERMILESTONE_ID";

    @Inject
    SharedPreferences sharedPreferences;

    public void save(String url) {
        sharedPreferences.edit().putString(getUserMilestonePhotoProofKey(), url).apply();
    }

    public String getImageUrl(UserMilestone userMilestone) {
        // Returns null when no URL has been saved under that milestone's key.
        return sharedPreferences.getString(getUserMilestonePhotoProofKey(userMilestone), null);
    }

    private String getUserMilestonePhotoProofKey() {
        return USER_MILESTONE + sharedPreferences.getString(USERMILESTONE_ID, "") + PICTURE_PROOF_URL;
    }

    private String getUserMilestonePhotoProofKey(UserMilestone userMilestone) {
        return USER_MILESTONE + userMilestone.getId() + PICTURE_PROOF_URL;
    }
}
