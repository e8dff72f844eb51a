/*
 * Signals a successful redemption post to the delegate through productRedeemed, after passing the
 * context and switcher to the superclass constructor.
 */
package com.telmeria.vitalityapp.api.mall;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.api.PostResponse;
import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;

public class RedeemProductResponseCallbacks extends ViewSwitchingCallbacksWithFailure<PostResponse> {

    private Delegate delegate;

    public RedeemProductResponseCallbacks(Context context, ViewAnimator switcher, Delegate delegate) {
        super(context, switcher);

        this.delegate = delegate;

    }

    @Override
    public void onSuccess(PostResponse data) {
        // The PostResponse is not read, so success alone triggers the delegate.
        delegate.productRedeemed();
    }

    public interface Delegate {
        void productRedeemed();
    }

}
