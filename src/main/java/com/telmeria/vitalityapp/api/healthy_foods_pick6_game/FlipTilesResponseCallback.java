/*
 * Forwards a successful flip response to the listener unchanged. The ViewAnimator goes to the base
 * class, which also handles failures, since only onSuccess is overridden.
 */
package com.telmeria.vitalityapp.api.healthy_foods_pick6_game;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;

public class FlipTilesResponseCallback extends ViewSwitchingCallbacksWithFailure<FlipTileResponse> {


    /**
     * Set once at construction and called without a null check in onSuccess, so it must not be
     * null.
     */
    private FlipTileListener flipTileListener;

    public FlipTilesResponseCallback(Context context, ViewAnimator viewAnimator,
                                     FlipTileListener flipTileListener) {
        super(context, viewAnimator);
        this.flipTileListener = flipTileListener;
    }


    public interface FlipTileListener {

        void flipTileReceived(FlipTileResponse response);

    }

    @Override
    public void onSuccess(FlipTileResponse response) {
        this.flipTileListener.flipTileReceived(response);
    }

}
