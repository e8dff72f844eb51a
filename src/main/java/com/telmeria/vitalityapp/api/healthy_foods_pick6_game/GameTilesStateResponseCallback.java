/*
 * Routes a tile-state response to the listener: success goes to gameTilesReceived and failure to
 * gameTilesFailure, each with the whole response. The ViewAnimator is handed to the base class,
 * and because onFailure here does not call super, the base onFailure body does not run.
 */
package com.telmeria.vitalityapp.api.healthy_foods_pick6_game;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;

public class GameTilesStateResponseCallback extends ViewSwitchingCallbacksWithFailure<GameTilesResponse> {


    /**
     * Must be non-null, since both handlers call it unchecked.
     */
    private GameTilesStateListener gameTilesStateListener;

    public GameTilesStateResponseCallback(Context context, ViewAnimator viewAnimator, GameTilesStateListener gameTilesStateListener) {
        super(context, viewAnimator);
        this.gameTilesStateListener = gameTilesStateListener;
    }


    public interface GameTilesStateListener {

        void gameTilesReceived(GameTilesResponse response);

        void gameTilesFailure(GameTilesResponse response);

    }


    @Override
    public void onSuccess(GameTilesResponse response) {
        this.gameTilesStateListener.gameTilesReceived(response);
    }

    @Override
    public void onFailure(GameTilesResponse response) {
        this.gameTilesStateListener.gameTilesFailure(response);
    }
}
