/*
 * Shows the user's challenges as a sectioned list, or an empty view when there are none, with
 * actions to join or create a challenge. onViewCreated shows the spinner and requests the
 * challenges. challengesLoaded then picks the empty view, or builds an adapter that flattens each
 * section into its own item followed by its challenges. In the empty state, the join and create
 * actions are wired in the fragment's view; otherwise they are wired in a header added to the
 * list. Create goes through ChallengesToSConsentClickListener and, once consentAccepted is called,
 * opens CreateChallengeIndexFragment.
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
import com.telmeria.vitalityapp.adapter.ChallengeListAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.challenges.ChallengesResponseCallbacks;
import com.telmeria.vitalityapp.listener.ChallengeItemClickListener;
import com.telmeria.vitalityapp.listener.ChallengesToSConsentClickListener;
import com.telmeria.vitalityapp.model.BaseListItem;
import com.telmeria.vitalityapp.model.ChallengeSection;
import com.telmeria.vitalityapp.presenter.ChallengePresenter;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class ChallengesFragment extends NavigationFragment implements ChallengesResponseCallbacks.Delegate,
        ChallengesToSConsentClickListener.Delegate {

    /**
     * Third child of the switcher, beside the spinner and content indices from Constants; it must
     * follow the child order in the layout.
     */
    public static final int EMPTY_VIEW_INDEX = 2;

    public static ChallengesFragment newInstance() {
        return new ChallengesFragment();
    }

    @Inject
    ApiClient apiClient;

    @InjectView(R.id.content)
    ListView challengeView;
    @InjectView(R.id.switcher)
    ViewAnimator switcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.challenges, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);

        ChallengesResponseCallbacks responseCallbacks = new ChallengesResponseCallbacks(getActivity(), switcher, this);
        apiClient.getChallenges(responseCallbacks);

        // The item listener gets the navigator so it can open the screen for a tapped row.
        challengeView.setOnItemClickListener(new ChallengeItemClickListener(navigator));
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.logEvent("View_Challenges");
    }

    @Override
    public void challengesLoaded(List<ChallengeSection> sections) {
        // The answer can arrive after the fragment has left its activity, and isAdded keeps it
        // from touching views in that case.
        if(isAdded()) {
            // A null list and an empty list both lead to the empty view.
            if (sections == null || sections.isEmpty()) {
                switcher.setDisplayedChild(EMPTY_VIEW_INDEX);
                // In the empty state the join and create views are looked up in the fragment's own
                // layout, not in the list header.
                initializeActionListeners();
            } else {
                switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
                challengeView.setAdapter(setupAdapter(sections));
            }
        }
    }

    @Override
    public String getActionBarTitle() {
        return "Challenges";
    }

    @Override
    public String getDrawerSelection() {
        return "Challenges";
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return true;
    }

    @Override
    public Class getParentFragmentClass() {
        return null;
    }

    /**
     * Flattens sections into one item list. For example, section A with challenges a1 and a2 plus
     * section B with b1 gives [A, a1, a2, B, b1].
     */
    private ChallengeListAdapter setupAdapter(List<ChallengeSection> sections) {
        List<BaseListItem> content = new ArrayList<>();
        for (ChallengeSection section : sections) {
            content.add(section);
            content.addAll(section.getChallenges());
        }
        // The header is added without data and as not selectable. The list's item positions, as
        // the click listener receives them, count this header as position 0.
        challengeView.addHeaderView(buildHeader(), null, false);

        return new ChallengeListAdapter(getContext(), new ChallengePresenter(), content);
    }

    private View buildHeader() {
        // Inflates with the list as parent but unattached, so the header gets list layout params
        // while addHeaderView does the attaching.
        View view = getLayoutInflater(null).inflate(R.layout.challenges_header, challengeView, false);

        View joinChallenge = view.findViewById(R.id.join_challenge);
        joinChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.swapToSubFragment(JoinChallengeFragment.newInstance());
            }
        });

        View createChallenge = view.findViewById(R.id.create_challenge);
        createChallenge.setOnClickListener(new ChallengesToSConsentClickListener(getActivity(), this));

        return view;
    }

    private void initializeActionListeners() {
        // getView() is null once the fragment's view is gone, and in that case no listeners are
        // set.
        if (getView() != null) {
            View joinChallenge = getView().findViewById(R.id.join_challenge);
            joinChallenge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigator.swapToSubFragment(JoinChallengeFragment.newInstance());
                }
            });

            View createChallenge = getView().findViewById(R.id.create_challenge);
            createChallenge.setOnClickListener(new ChallengesToSConsentClickListener(getActivity(), this));
        }
    }

    @Override
    public void consentAccepted() {
        navigator.swapToSubFragment(CreateChallengeIndexFragment.newInstance());
    }
}
