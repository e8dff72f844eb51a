/*
 * Routes a successful history response to a Delegate. onSuccess takes the History out of the
 * response and hands it on, and other outcomes are left to the inherited base class built from the
 * context and view switcher.
 */
package com.telmeria.vitalityapp.api.history;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.History;

public class HistoryResponseCallbacks extends ViewSwitchingCallbacksWithFailure<HistoryResponse> {

    private Delegate delegate;

    public HistoryResponseCallbacks(Context context, ViewSwitcher viewSwitcher, Delegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(HistoryResponse historyResponse) {
        // The History is null when the response carried no "data", because the field defaults to
        // null, and it is passed on unchanged.
        History history = historyResponse.getHistory();
        delegate.historyLoaded(history);
    }

    public interface Delegate {
        void historyLoaded(History history);
    }
}
