/*
 * Lists the teams in one challenge. onViewCreated shows the spinner and asks the ApiClient for the
 * team list, passing a callbacks object that reports to challengeTeamlistLoaded. That callback
 * hands the teams to the injected adapter and switches to the content. The adapter is attached to
 * the list in onResume, so the list shows whatever the adapter holds, whichever of the two happens
 * first.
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
import com.telmeria.vitalityapp.adapter.TeamListAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.challenges.ChallengeTeamlistResponseCallbacks;
import com.telmeria.vitalityapp.model.Team;

import java.util.List;

import roboguice.inject.InjectView;

public class ChallengeTeamlistFragment extends NavigationFragment implements
        ChallengeTeamlistResponseCallbacks.Delegate {

    /**
     * Bundle key that newInstance writes and onCreate reads back.
     */
    private static final String CHALLENGE_ARGUMENT = "challenge_id";

    @Inject
    ApiClient apiClient;

    @Inject
    TeamListAdapter teamListAdapter;

    @InjectView(R.id.team_list)
    ListView teamListView;

    @InjectView(R.id.content)
    ViewGroup content;

    @InjectView(R.id.switcher)
    ViewSwitcher switcher;

    /**
     * Read from the arguments in onCreate; null if the key is missing.
     */
    private String challengeId;

    public static ChallengeTeamlistFragment newInstance(String challengeId) {
        ChallengeTeamlistFragment fragment = new ChallengeTeamlistFragment();

        Bundle args = new Bundle();
        args.putString(CHALLENGE_ARGUMENT, challengeId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        challengeId = getArguments().getString(CHALLENGE_ARGUMENT, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.challenge_teamlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The spinner stays up until challengeTeamlistLoaded switches to the content.
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);

        apiClient.getChallengeTeamlist(challengeId,
                new ChallengeTeamlistResponseCallbacks(getActivity(), switcher, this));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The same injected adapter is set again on every resume, so a recreated list view still
        // shows the loaded teams.
        teamListView.setAdapter(teamListAdapter);
    }

    @Override
    public void challengeTeamlistLoaded(List<Team> teams) {

        // The adapter is filled before the switch, so the content appears with its data already in
        // it.
        teamListAdapter.setTeams(teams);

        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
    }

    @Override
    public String getActionBarTitle() {
        return "Challenge Teams";
    }

    @Override
    public String getDrawerSelection() {
        return "Challenges";
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return false;
    }

    @Override
    public Class getParentFragmentClass() {
        // Reports MyChallengeTeamDetailsFragment as this screen's parent.
        return MyChallengeTeamDetailsFragment.class;
    }
}
