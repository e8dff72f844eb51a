/*
 * Shows weekly points history. onViewCreated shows the spinner and requests the history, passing
 * this fragment as the callback's delegate. historyLoaded switches to content and fills the list
 * with the history's weeks. As a top-level screen it turns on the drawer indicator and has no
 * parent fragment.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.HistoryListAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.history.HistoryResponseCallbacks;
import com.telmeria.vitalityapp.model.History;

import roboguice.inject.InjectView;

public class HistoryFragment extends NavigationFragment implements HistoryResponseCallbacks.Delegate {

    @Inject ApiClient apiClient;

    @InjectView(R.id.content) ListView historyView;
    @InjectView(R.id.switcher) ViewSwitcher switcher;

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner stays visible until historyLoaded runs; this fragment has no failure handler
        // of its own.
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        // The callback gets the switcher along with this delegate.
        apiClient.getHistory(new HistoryResponseCallbacks(getActivity(), switcher, this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.history, container, false);
    }

    @Override
    public void historyLoaded(History history) {
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
        // A new adapter is built from the weeks each time history loads.
        historyView.setAdapter(new HistoryListAdapter(getActivity(), history.getWeeks()));
    }

    @Override
    public String getActionBarTitle() {
        return "Points Earned";
    }

    @Override
    public String getDrawerSelection() {
        return "Points Earned";
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        // Shows the drawer indicator, unlike the child screens that return false.
        return true;
    }

    @Override
    public Class getParentFragmentClass() {
        // No parent fragment is given for this screen.
        return null;
    }

}
