/*
 * Lists the milestone types that belong to the type passed in as a serialized argument, and opens
 * the screen for one the user picks. onCreateView inflates the card list, shows the spinner and
 * requests the types for the argument's getType(). The listener field receives the result, fills a
 * new adapter that also uses the injected presenter, and switches to content. A tap on a type that
 * is not in progress asks milestoneTypeFragmentProvider for a fragment and navigates to it.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.MilestonesTypeFragmentAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.milestones.MilestoneTypesResponseCallbacks;
import com.telmeria.vitalityapp.model.MilestoneType;
import com.telmeria.vitalityapp.presenter.MilestoneTypePresenter;

import java.util.List;

public class MilestonesTypeFragment extends NavigationFragment {
    /**
     * Argument key under which newInstance stores the MilestoneType and onCreateView reads it
     * back.
     */
    private static final String MILESTONE_TYPE = "milestone_type";
    private ListView milestoneTypeList;
    private ViewAnimator switcher;
    @Inject
    ApiClient apiClient;
    @Inject
    MilestoneTypeFragmentProvider milestoneTypeFragmentProvider;
    /**
     * The same listener instance is passed to the request and returned by getListener; it reads
     * milestoneTypePresenter only when types arrive, after injection has filled it.
     */
    private MilestoneTypesResponseCallbacks.Listener listener = new MilestoneTypesResponseCallbacks.Listener() {
        @Override
        public void milestoneTypesLoaded(List<MilestoneType> milestoneTypes) {
            switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
            // A new adapter is built and set for each result, replacing any previous list.
            MilestonesTypeFragmentAdapter milestoneTypeAdapter = new MilestonesTypeFragmentAdapter(getContext(), milestoneTypePresenter);
            milestoneTypeAdapter.addAll(milestoneTypes);
            milestoneTypeList.setAdapter(milestoneTypeAdapter);
        }
    };

    @Inject
    MilestoneTypePresenter milestoneTypePresenter;

    MilestoneTypesResponseCallbacks.Listener getListener() {
        return listener;
    }

    public static MilestonesTypeFragment newInstance(MilestoneType milestoneType) {
        MilestonesTypeFragment fragment = new MilestonesTypeFragment();
        Bundle args = new Bundle();
        args.putSerializable(MILESTONE_TYPE, milestoneType);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.select_type);
    }

    @Override
    public String getDrawerSelection() {
        return getString(R.string.select_type);
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return false;
    }


    @Override
    public Class getParentFragmentClass() {
        // Names MilestonesFragment as this screen's parent.
        return MilestonesFragment.class;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.general_card_list_fragment_layout, container, false);
        milestoneTypeList = (ListView) rootView.findViewById(R.id.content);
        switcher = (ViewAnimator) rootView.findViewById(R.id.switcher);
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        // A null argument type sends no request, so the spinner stays up and the list stays empty.
        MilestoneType milestoneType = (MilestoneType) getArguments().getSerializable(MILESTONE_TYPE);

        if (milestoneType != null) {
            apiClient.getMilestoneTypes(milestoneType.getType(),
                    new MilestoneTypesResponseCallbacks(getActivity(),switcher,listener));
        }

        milestoneTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MilestoneType milestoneType = (MilestoneType)milestoneTypeList.getAdapter().
                        getItem(position);

                // Taps on types that are already in progress are ignored, as are types for which
                // the provider returns no fragment.
                if (!milestoneType.isInProgress()) {
                    NavigationFragment fragment = milestoneTypeFragmentProvider.getFragment(milestoneType);
                    if (fragment != null) {
                        navigator.swapToSubFragment(fragment);
                    }
                }
            }
        });

        return rootView;
    }
}
