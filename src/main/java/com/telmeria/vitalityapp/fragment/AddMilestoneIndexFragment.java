/*
 * Lists milestone types and opens the form for the one the user picks. onViewCreated shows the
 * spinner, wires row taps and requests the types from the ApiClient. milestoneTypesLoaded then
 * swaps to the content view and fills a MilestoneTypeListAdapter. A tap on a type that is not in
 * progress asks MilestoneTypeFragmentProvider for that type's fragment and pushes it as a
 * sub-fragment.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.MilestoneTypeListAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.milestones.MilestoneTypesResponseCallbacks;
import com.telmeria.vitalityapp.model.MilestoneType;
import com.telmeria.vitalityapp.presenter.MilestoneTypePresenter;

import java.util.List;

import roboguice.inject.InjectView;

public class AddMilestoneIndexFragment extends NavigationFragment implements MilestoneTypesResponseCallbacks.Listener {

    @Inject
    ApiClient apiClient;

    @InjectView(R.id.switcher)
    ViewSwitcher switcher;

    @InjectView(R.id.content)
    ListView content;

    @Inject
    MilestoneTypeFragmentProvider milestoneTypeFragmentProvider;

    public static AddMilestoneIndexFragment newInstance() {
        return new AddMilestoneIndexFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_milestone_index, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        // The listener is attached before any adapter exists, so taps only take effect once
        // milestoneTypesLoaded has filled the list.
        content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MilestoneType milestoneType = (MilestoneType) content.getAdapter().getItem(position);
                // Tapping a type that is already in progress does nothing.
                if (!milestoneType.isInProgress()) {
                    NavigationFragment milestoneFragment = milestoneTypeFragmentProvider.getFragment(milestoneType);
                    // When the provider returns null for a type, the tap is ignored.
                    if (milestoneFragment != null) {
                        navigator.swapToSubFragment(milestoneFragment);
                    }
                }
            }
        });

        // The callbacks get the switcher and this fragment as listener. The loaded list arrives in
        // milestoneTypesLoaded.
        apiClient.getMilestoneTypes(new MilestoneTypesResponseCallbacks(getActivity(), switcher, this));
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.add_milestone_index_title);
    }

    @Override
    public String getDrawerSelection() {
        return "Milestones";
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return false;
    }

    @Override
    public Class getParentFragmentClass() {
        // Back navigation from here goes to MilestonesFragment, just as the form names this class
        // as its own parent.
        return MilestonesFragment.class;
    }

    @Override
    public void milestoneTypesLoaded(List<MilestoneType> milestoneTypes) {
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
        // The adapter gets the application context and a newly created presenter rather than an
        // injected one.
        MilestoneTypeListAdapter milestoneTypeListAdapter = new MilestoneTypeListAdapter(getActivity().getApplicationContext(), new MilestoneTypePresenter());
        milestoneTypeListAdapter.addAll(milestoneTypes);
        content.setAdapter(milestoneTypeListAdapter);
    }
}
