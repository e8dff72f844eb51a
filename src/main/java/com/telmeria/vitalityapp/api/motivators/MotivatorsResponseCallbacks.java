/*
 * Turns a successful motivators response into a single delegate call that receives the parsed
 * list. The context and ViewSwitcher are handed to ViewSwitchingCallbacksWithFailure, and failure
 * handling is inherited from it unchanged.
 */
package com.telmeria.vitalityapp.api.motivators;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.Motivator;

import java.util.List;

public class MotivatorsResponseCallbacks extends ViewSwitchingCallbacksWithFailure<MotivatorsResponse> {

    public interface MotivatorsDidLoadDelegate {
        void motivatorsDidLoad(List<Motivator> motivators);
    }

    private final MotivatorsDidLoadDelegate delegate;

    public MotivatorsResponseCallbacks(Context context, ViewSwitcher viewSwitcher, MotivatorsDidLoadDelegate delegate) {
        super(context, viewSwitcher);
        this.delegate=delegate;
    }

    /**
     * The list is passed on without checks, so the delegate receives null if the response had no
     * data member.
     */
    @Override
    public void onSuccess(MotivatorsResponse response) {
        delegate.motivatorsDidLoad(response.getMotivators());
    }
}
