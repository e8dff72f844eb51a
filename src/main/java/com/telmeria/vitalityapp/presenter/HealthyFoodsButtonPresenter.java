/*
 * Picks the game button label: view-only wins and shows the view text, otherwise an in-progress
 * game shows resume, else play.
 */
package com.telmeria.vitalityapp.presenter;

import com.telmeria.vitalityapp.R;

public class HealthyFoodsButtonPresenter {

    public int getButtonText(boolean viewOnly, boolean inProgress) {
        int buttonText = R.string.play_game;
        if (viewOnly) {
            buttonText = R.string.view_game;
        } else if (inProgress) {
            buttonText = R.string.resume_game;
        }
        return buttonText;
    }
}
