/*
 * Shows a challenge leaderboard as either teams or individuals, with a stats panel and a search
 * over the list in view. When the view is created, a spinner is shown and two requests go out, one
 * for the team leaderboard and one for the individual leaderboard. Each callback stores its data
 * and calls showRelevantContent, which goes on only once both have arrived, so their order does
 * not matter. A radio group picks the mode; changing it redraws the stats and re-runs the last
 * search for the new mode. Search results replace the shared adapter's lists, and clearing the
 * query restores the full lists kept in fields.
 */
package com.telmeria.vitalityapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.ChallengeLeaderboardAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.challenges.ChallengeDetailsResponseCallbacks;
import com.telmeria.vitalityapp.api.challenges.ChallengeMemberSearchResponseCallback;
import com.telmeria.vitalityapp.api.challenges.ChallengeSearchTeamsResponseCallbacks;
import com.telmeria.vitalityapp.api.challenges.IndividualLeaderboardResponseCallbacks;
import com.telmeria.vitalityapp.model.Challenge;
import com.telmeria.vitalityapp.model.ChallengeMember;
import com.telmeria.vitalityapp.model.LeaderboardItem;
import com.telmeria.vitalityapp.model.Team;
import com.telmeria.vitalityapp.model.TeamDetails;
import com.telmeria.vitalityapp.presenter.TeamStatsPresenter;

import java.util.List;

import roboguice.inject.InjectView;

public class ChallengeLeaderboardFragment extends NavigationFragment implements SearchView.OnQueryTextListener,
        ChallengeDetailsResponseCallbacks.Delegate, ChallengeMemberSearchResponseCallback.Delegate,
        ChallengeSearchTeamsResponseCallbacks.Delegate, IndividualLeaderboardResponseCallbacks.Delegate {

    private static final String CHALLENGE_ARGUMENT = "challenge_id";
    /**
     * Bundle key for the fragment class that back navigation returns to; a Class is stored with
     * putSerializable.
     */
    private static final String PARENT_CLASS = "parent_class";
    /**
     * Starts as the generic leaderboard title and is replaced by the challenge name once the team
     * leaderboard loads.
     */
    private String actionbarTitle;
    private String challengeId;
    private Challenge challenge;
    /**
     * Last trimmed query. It stays null until the user types or submits, and onQueryTextSubmit
     * maps that null to an empty string.
     */
    private String searchQuery;
    private List<Team> teams;
    private List<ChallengeMember> challengeMembers;
    /**
     * The user's team figures from the team leaderboard response, read by populateStats for days
     * away, rank and average.
     */
    private TeamDetails teamDetails;
    private Class parentClass;
    /**
     * The user's own individual entry; it may be null, and its stats then show as "-".
     */
    private ChallengeMember member;

    @Inject ApiClient apiClient;
    @Inject ChallengeLeaderboardAdapter challengeLeaderboardAdapter;
    @InjectView(R.id.participant_list) ListView participantList;
    @InjectView(R.id.participant_stats) View leaderboardStats;
    @InjectView(R.id.stats_title) TextView statsTitleView;
    @InjectView(R.id.days_away) TextView daysAwayView;
    @InjectView(R.id.score_label) TextView scoreLabelView;
    @InjectView(R.id.score) TextView scoreView;
    @InjectView(R.id.rank) TextView rankView;
    @InjectView(R.id.leaderboard_switch_container) View leaderboardSwitchContainer;
    @InjectView(R.id.leaderboard_switch) RadioGroup leaderboardSwitch;
    @InjectView(R.id.team_button) RadioButton teamRadioButton;
    @InjectView(R.id.individual_button) RadioButton individualRadioButton;

    @InjectView(R.id.switcher) ViewSwitcher switcher;
    @InjectView(R.id.content) ViewGroup content;

    @Inject TeamStatsPresenter teamStatsPresenter;

    /**
     * The caller chooses the parent class, so the same leaderboard can return to different
     * screens.
     */
    public static ChallengeLeaderboardFragment newInstance(String challengeId, Class parentClass) {
        ChallengeLeaderboardFragment fragment = new ChallengeLeaderboardFragment();
        Bundle args = new Bundle();
        args.putString(CHALLENGE_ARGUMENT, challengeId);
        args.putSerializable(PARENT_CLASS, parentClass);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        challengeId = arguments.getString(CHALLENGE_ARGUMENT, null);
        parentClass = (Class) arguments.getSerializable(PARENT_CLASS);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.logEvent("View_Sponsored_Leaderboard");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.challenge_leaderboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Gives getActionBarTitle a value before either response arrives.
        actionbarTitle = getString(R.string.challenge_leaderboard_title);
        super.onViewCreated(view, savedInstanceState);
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        // The two requests share the switcher; whichever returns second is the one that passes the
        // check in showRelevantContent and shows the content.
        apiClient.getChallengeTeamLeaderboard(challengeId,
                new ChallengeDetailsResponseCallbacks(getActivity(), switcher, this));
        apiClient.getIndividualLeaderboard(challengeId,
                new IndividualLeaderboardResponseCallbacks(getActivity(), switcher, this));
        // The listener is set now, but the list has no adapter until showParticipantsLeaderboard
        // runs.
        participantList.setOnItemClickListener(new ParticipantItemClickListener());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.expandable_search_menu_item, menu);
        // The search item's action view is a SearchView, and this fragment receives its typed and
        // submitted queries.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search_button));
        searchView.setOnQueryTextListener(this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void challengeDetailsLoaded(Challenge challenge, List<Team> teams, TeamDetails teamDetails) {
        this.challenge = challenge;
        this.teams = teams;
        this.teamDetails = teamDetails;
        actionbarTitle = challenge.getName();
        navigator.setActionBarTitle(actionbarTitle);
        // Does nothing yet if the individual leaderboard has not arrived.
        showRelevantContent();
    }

    @Override
    public void individualLeaderboardLoaded(List<ChallengeMember> challengeMembers, ChallengeMember member) {
        this.challengeMembers = challengeMembers;
        this.member = member;
        // Members reach the adapter at once, while teams are handed over only in
        // showParticipantsLeaderboard.
        challengeLeaderboardAdapter.setChallengeMembers(challengeMembers);
        showRelevantContent();
    }

    @Override
    public String getActionBarTitle() {
        return actionbarTitle;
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
        return parentClass;
    }

    private void showRelevantContent() {
        // Wait until both the team leaderboard and the individual leaderboard have loaded. The
        // individual one may have no entry for the user (a null member): its stats then show "-".
        if (challenge == null || challengeMembers == null) return;
        // Runs again if a later callback arrives after both are loaded, which redraws the list and
        // stats.
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
        showParticipantsLeaderboard();
    }

    private void showParticipantsLeaderboard() {
        participantList.setAdapter(challengeLeaderboardAdapter);
        challengeLeaderboardAdapter.setTeams(teams);
        // Team mode is shown only for a team-based challenge where the individual button is not
        // checked. For example, an individual-only challenge always lands on individual mode, with
        // its button checked to match.
        if (!challenge.isCompetingAsIndividual() &&
                leaderboardSwitch.getCheckedRadioButtonId() != R.id.individual_button)
            showTeamLeaderboard();
        else {
            showIndividualLeaderboard();
            individualRadioButton.setChecked(true);
        }
        // On the first pass the listener is attached after the setChecked above, so that
        // programmatic check does not trigger the listener's extra search.
        leaderboardSwitch.setOnCheckedChangeListener(new LeaderboardSwitcherClickListener());
        leaderboardSwitchContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Days away always come from teamDetails. The button id picks whether the other figures come
     * from the team details or from the user's own member entry.
     */
    private void populateStats(int button) {
        daysAwayView.setText(teamStatsPresenter.getDaysAway(teamDetails));
        if (button == R.id.team_button) {
            statsTitleView.setText(teamStatsPresenter.getTeamStatsTitle(challenge, teams));
            rankView.setText(teamStatsPresenter.getTeamRank(teamDetails));
            scoreView.setText(teamStatsPresenter.getTeamAverage(teamDetails));
            scoreLabelView.setText(R.string.team_average_label);
        } else {
            statsTitleView.setText(teamStatsPresenter.getIndividualStatsTitle());
            rankView.setText(teamStatsPresenter.getIndividualRank(member));
            scoreView.setText(teamStatsPresenter.getIndividualScore(member));
            scoreLabelView.setText(teamStatsPresenter.getIndividualScoreLabelId(challenge));
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone never searches; it only restores the full lists of both kinds once the box
        // is emptied, so a cleared search shows everything in either mode.
        searchQuery = newText.trim();
        if (searchQuery.isEmpty()) {
            challengeLeaderboardAdapter.setTeams(teams);
            challengeLeaderboardAdapter.setChallengeMembers(challengeMembers);
        }
        // Returning false leaves the SearchView to apply its default handling of the text change.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String searchString) {
        // Guards null because the mode switch calls this with searchQuery, which is null if the
        // user has never searched.
        searchQuery = searchString == null ? "" : searchString.trim();
        if (!searchQuery.isEmpty()) {
            // The mode is read from the team button: team checked sends a team search, anything
            // else sends a member search.
            if (teamRadioButton.isChecked()) {
                apiClient.getChallengeSearchTeams(challengeId, searchQuery,
                        new ChallengeSearchTeamsResponseCallbacks(getActivity(), switcher, this));
            } else {
                apiClient.getSponsoredChallengeMemberSearch(challengeId, searchQuery,
                        new ChallengeMemberSearchResponseCallback(getActivity(), switcher, this));
            }
        }
        // Hidden even when the query is empty and no request is sent.
        hideKeyboard();
        return true;
    }

    @Override
    public void challengeSearchTeamsLoaded(List<Team> teams) {
        // Only the adapter's list is replaced; the teams field keeps the full list so that
        // clearing the query can restore it.
        challengeLeaderboardAdapter.setTeams(teams);
    }

    @Override
    public void challengeMembersSearchLoaded(List<ChallengeMember> challengeMembers) {
        challengeLeaderboardAdapter.setChallengeMembers(challengeMembers);
    }

    private void showTeamLeaderboard() {
        // Team mode on an individual-only challenge, reached through the switch, shows the list
        // with no stats panel.
        if (challenge.isCompetingAsIndividual()) {
            leaderboardStats.setVisibility(View.GONE);
        } else {
            leaderboardStats.setVisibility(View.VISIBLE);
            populateStats(R.id.team_button);
        }
        challengeLeaderboardAdapter.showTeamLeaderboard();
    }

    private void showIndividualLeaderboard() {
        // Individual mode always shows stats, even when member is null.
        leaderboardStats.setVisibility(View.VISIBLE);
        populateStats(R.id.individual_button);
        challengeLeaderboardAdapter.showIndividualLeaderboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs the fragment's view to exist; it is called from query submission and mode
        // switching, both of which come from the view.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    private class ParticipantItemClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Every row is a LeaderboardItem; a Team opens its own details, and anything else is
            // treated as a ChallengeMember and opens that member's team.
            LeaderboardItem selectedItem = (LeaderboardItem) parent.getItemAtPosition(position);
            ChallengeTeamDetailsFragment challengeTeamDetailsFragment;
            if (selectedItem instanceof Team) {
                Team selectedTeam = (Team) selectedItem;
                challengeTeamDetailsFragment = ChallengeTeamDetailsFragment
                        .newInstance(challengeId, selectedTeam.getId());
            } else {
                ChallengeMember selectedMember = (ChallengeMember) selectedItem;
                challengeTeamDetailsFragment = ChallengeTeamDetailsFragment
                        .newInstance(challengeId, selectedMember.getTeamId());
            }
            navigator.swapToSubFragment(challengeTeamDetailsFragment);
        }
    }

    private class LeaderboardSwitcherClickListener implements RadioGroup.OnCheckedChangeListener {

        public void onCheckedChanged(RadioGroup group, int radioButtonId) {
            if (radioButtonId == R.id.individual_button)
                showIndividualLeaderboard();
            else
                showTeamLeaderboard();

            // Re-runs the last query in the new mode; with a null or empty query it sends nothing
            // and only hides the keyboard, so the adapter keeps whatever lists it last had.
            onQueryTextSubmit(searchQuery);
        }
    }
}
