/*
 * Passes a successful discount response, unchanged, to the listener. Failures are left to the base
 * CallbacksWithFailure, since onFailure is not overridden here.
 */
package com.telmeria.vitalityapp.api.healthy_foods_pick6_game;

import android.content.Context;

import com.telmeria.vitalityapp.api.CallbacksWithFailure;

public class DiscountResponseCallback extends CallbacksWithFailure<DiscountResponse> {

    private DiscountListener discountListener;

    /**
     * The listener must be non-null because onSuccess dereferences it.
     */
    public DiscountResponseCallback(Context context, DiscountListener discountListener) {
        super(context);
        this.discountListener = discountListener;
    }

    public interface DiscountListener {
        void onDiscountReceive(DiscountResponse response);
    }

    @Override
    public void onSuccess(DiscountResponse response) {
        this.discountListener.onDiscountReceive(response);
    }

}
