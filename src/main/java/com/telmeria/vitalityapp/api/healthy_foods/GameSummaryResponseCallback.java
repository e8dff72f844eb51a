/*
 * Forwards a successful game summary response to the listener unchanged. Only onSuccess is
 * overridden, so failures are handled by whatever CallbacksWithFailure does.
 */
package com.telmeria.vitalityapp.api.healthy_foods;

import android.content.Context;

import com.telmeria.vitalityapp.api.CallbacksWithFailure;

public class GameSummaryResponseCallback extends CallbacksWithFailure<GameSummaryResponse> {


    private CallbackListener callbackListener;


    /**
     * The listener must be non-null, because onSuccess calls it without a check.
     */
    public GameSummaryResponseCallback(Context context, CallbackListener callbackListener){
        super(context);
        this.callbackListener = callbackListener;
    }


    public interface CallbackListener{
        void gameSummaryLoaded(GameSummaryResponse response);
    }

    @Override
    public void onSuccess(GameSummaryResponse response) {
        this.callbackListener.gameSummaryLoaded(response);
    }

}
