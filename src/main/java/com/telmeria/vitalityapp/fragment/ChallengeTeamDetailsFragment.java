/*
 * Shows one team in a challenge: its rank, average score, days away and member list. onCreate
 * reads the challenge and team ids set by newInstance. onViewCreated shows the spinner, attaches
 * an empty member adapter and requests the details. teamDetailsLoaded then switches to the
 * content, sets the action bar title to the team name and fills the fields through
 * TeamStatsPresenter.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.TeamMemberListAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.challenges.ChallengeTeamDetailsResponseCallbacks;
import com.telmeria.vitalityapp.model.TeamDetails;
import com.telmeria.vitalityapp.presenter.TeamStatsPresenter;

import java.util.LinkedList;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class ChallengeTeamDetailsFragment extends NavigationFragment
        implements ChallengeTeamDetailsResponseCallbacks.Delegate {

    private static final String CHALLENGE_ID_ARGUMENT = "challenge_id";
    private static final String TEAM_ID_ARGUMENT = "team_id";

    @InjectView(R.id.switcher)
    ViewSwitcher switcher;

    @InjectView(R.id.rank)
    TextView rank;
    /**
     * The view with id score shows the team average that TeamStatsPresenter computes.
     */
    @InjectView(R.id.score)
    TextView teamAverage;
    @InjectView(R.id.days_away)
    TextView daysAway;
    @InjectView(R.id.members_list)
    ListView teamMembers;

    @Inject
    TeamStatsPresenter teamStatsPresenter;
    @Inject
    ApiClient apiClient;

    private String challengeId;
    private String teamId;
    /**
     * Empty until the details arrive, so the action bar starts blank. teamDetailsLoaded stores the
     * team name here and pushes it to the navigator.
     */
    private String actionBarTitle = "";

    @Override
    public String getActionBarTitle() {
        return actionBarTitle;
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
        // Reports ChallengeLeaderboardFragment as this screen's parent.
        return ChallengeLeaderboardFragment.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // Either id is null if its key is missing, and both pass straight to the API request.
        challengeId = args.getString(CHALLENGE_ID_ARGUMENT, null);
        teamId = args.getString(TEAM_ID_ARGUMENT, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.team_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);

        // The adapter starts with an empty list and an empty string and is attached before the
        // request is sent. teamDetailsLoaded gets it back from the list view rather than from a
        // field.
        ListAdapter teamMemberListAdapter = new TeamMemberListAdapter(getActivity(),
                new LinkedList<>(),
                "");

        teamMembers.setAdapter(teamMemberListAdapter);

        apiClient.getChallengeTeamDetails(challengeId, teamId,
                new ChallengeTeamDetailsResponseCallbacks(getActivity(), switcher, this));
    }

    @Override
    public void teamDetailsLoaded(TeamDetails teamDetails) {
        // The content is shown before its fields are filled, but all of it happens in the same
        // callback.
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
        actionBarTitle = teamDetails.getTeamName();
        navigator.setActionBarTitle(actionBarTitle);

        rank.setText(teamStatsPresenter.getTeamRank(teamDetails));
        daysAway.setText(teamStatsPresenter.getDaysAway(teamDetails));
        teamAverage.setText(teamStatsPresenter.getTeamAverage(teamDetails));

        // This cast depends on onViewCreated having set a TeamMemberListAdapter. addAll appends to
        // whatever the adapter already holds.
        TeamMemberListAdapter adapter = (TeamMemberListAdapter) teamMembers.getAdapter();
        adapter.addAll(teamDetails.getMembers());
    }

    public static ChallengeTeamDetailsFragment newInstance(String challengeId, String teamId) {
        ChallengeTeamDetailsFragment fragment = new ChallengeTeamDetailsFragment();

        Bundle args = new Bundle();
        args.putString(CHALLENGE_ID_ARGUMENT, challengeId);
        args.putString(TEAM_ID_ARGUMENT, teamId);
        fragment.setArguments(args);

        return fragment;
    }
}
