/*
 * Top-level Activities screen. It shows a loading spinner and requests the activity list from the
 * API, then shows a header and the list once ActivitiesResponseCallbacks reports back through
 * activitiesLoaded. Tapping an item opens the add-activity form for that item. A link target set
 * beforehand with setNextFragmentFromLink makes the next load jump once straight to the form whose
 * activity type matches it.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.ActivitiesAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.activities.ActivitiesResponseCallbacks;
import com.telmeria.vitalityapp.model.HVActivity;
import com.telmeria.vitalityapp.presenter.ActivitiesTypePresenter;

import java.util.List;

import roboguice.inject.InjectView;

public class ActivitiesFragment extends NavigationFragment implements ActivitiesAdapter.Delegate, ActivitiesResponseCallbacks.Delegate {
    @InjectView(R.id.switcher)
    ViewAnimator switcher;

    @InjectView(R.id.content)
    ListView activitiesView;

    @Inject
    ApiClient apiClient;
    /**
     * Activity type to open once after loading; null means no jump.
     */
    private String nextFragmentFromLink = null;

    public static ActivitiesFragment newInstance() {
        return new ActivitiesFragment();
    }

    @Override
    public String getActionBarTitle() {
        return "Activities";
    }

    @Override
    public String getDrawerSelection() {
        return "Activities";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activities, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The spinner is shown first, so the list stays hidden until loading finishes. The
        // callbacks also receive the switcher so they can change the displayed child.
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        ActivitiesResponseCallbacks callbacks = new ActivitiesResponseCallbacks(getActivity(), switcher, this);
        apiClient.getActivities(callbacks);
    }

    @Override
    public void onResume() {
        super.onResume();

        analytics.logEvent("View_Activities");
    }

    @Override
    public Class getParentFragmentClass() {
        return null;
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return true;
    }

    public void setNextFragmentFromLink(String nextFragmentFromLink) {
        this.nextFragmentFromLink = nextFragmentFromLink;
    }

    @Override
    public void activitiesLoaded(List<HVActivity> activities) {
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
        // The header is added before setAdapter, because older ListView versions throw when
        // addHeaderView is called after an adapter is set.
        addHeaderToAdapter();
        addActivitiesToAdapter(activities);
        // Only the first activity whose type equals the link target is opened, and if none
        // matches, the list simply stays shown. The target is cleared in both cases, so a later
        // reload does not jump again.
        if (nextFragmentFromLink != null) {
            for (HVActivity activity : activities) {
                if (activity.getType().equals(nextFragmentFromLink)) {
                    navigator.swapToSubFragment(AddActivityFormFragment.newInstance(activity));
                    break;
                }
            }
            nextFragmentFromLink = null;
        }
    }

    private void addActivitiesToAdapter(List<HVActivity> activities) {
        // A new adapter is built on every load rather than refilling an existing one.
        ActivitiesAdapter activitiesAdapter = new ActivitiesAdapter(getActivity(), this, new ActivitiesTypePresenter());
        activitiesAdapter.addAll(activities);

        activitiesView.setAdapter(activitiesAdapter);
    }

    private void addHeaderToAdapter() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View header = inflater.inflate(R.layout.activities_header, activitiesView, false);
        activitiesView.addHeaderView(header);
    }

    @Override
    public void onActivityClicked(HVActivity hvActivity) {
        navigator.swapToSubFragment(AddActivityFormFragment.newInstance(hvActivity));
    }
}
