/*
 * Hands a successful game-history response to its listener. The onFailure override only calls the
 * base class, so failures show the same toast as other callbacks.
 */
package com.telmeria.vitalityapp.api;

import android.content.Context;

public class GameHistoryResponseCallback extends CallbacksWithFailure<GameHistoryResponse> {
    private GameHistoryCallbackListener callbackListener;

    public GameHistoryResponseCallback(Context context, GameHistoryCallbackListener callbackListener) {
        super(context);
        this.callbackListener = callbackListener;
    }

    @Override
    public void onSuccess(GameHistoryResponse response) {
        callbackListener.gameHistoryLoaded(response);
    }

    @Override
    public void onFailure(GameHistoryResponse response) {
        super.onFailure(response);
    }

    public interface GameHistoryCallbackListener {
        void gameHistoryLoaded(GameHistoryResponse gameHistoryResponse);
    }
}
