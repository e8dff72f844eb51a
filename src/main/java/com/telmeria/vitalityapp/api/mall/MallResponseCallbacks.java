/*
 * Turns a successful mall reply into a call on a caller-supplied delegate. onSuccess pulls the
 * Mall out of the MallResponse and hands it to mallLoaded, while the context and switcher go only
 * to the superclass constructor.
 */
package com.telmeria.vitalityapp.api.mall;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.Mall;

public class MallResponseCallbacks extends ViewSwitchingCallbacksWithFailure<MallResponse> {

    private Delegate delegate;

    public MallResponseCallbacks(Context context, ViewAnimator switcher, Delegate delegate) {
        super(context, switcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(MallResponse response) {
        Mall mall = response.getMall();
        // The delegate gets whatever getMall returns, including null when the reply had no data
        // member.
        delegate.mallLoaded(mall);
    }

    public interface Delegate {
        void mallLoaded(Mall mall);
    }

}
