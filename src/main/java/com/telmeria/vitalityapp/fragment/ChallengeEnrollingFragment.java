/*
 * Shows one challenge's description and its teams, and lets a user who has not enrolled start
 * creating a team. The challenge id comes from the fragment arguments. Once the view exists, a
 * spinner is shown and the details are requested. The loaded callback then stores the challenge
 * and teams, fills or removes the card, sets the title, switches to content and fills the team
 * list. The challenge field stays null until that callback runs, so the handlers that read it
 * (create team, team taps) are attached only inside it; the search item uses the id argument
 * instead.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.TeamListAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.challenges.ChallengeDetailsResponseCallbacks;
import com.telmeria.vitalityapp.listener.ChallengesToSConsentClickListener;
import com.telmeria.vitalityapp.model.Challenge;
import com.telmeria.vitalityapp.model.Team;
import com.telmeria.vitalityapp.model.TeamDetails;
import com.telmeria.vitalityapp.presenter.ChallengePresenter;

import java.util.List;

import roboguice.inject.InjectView;

public class ChallengeEnrollingFragment extends NavigationFragment implements ChallengeDetailsResponseCallbacks.Delegate,
        ChallengesToSConsentClickListener.Delegate {

    /**
     * Bundle key that newInstance writes the challenge id under and onCreate reads it back from.
     */
    private static final String CHALLENGE_ARGUMENT = "challenge_id";
    /**
     * Stays empty until the details load, so getActionBarTitle returns an empty title before then.
     */
    private String actionBarTitle = "";
    private String challengeId;
    private Challenge challenge;
    private List<Team> teams;

    @InjectView(R.id.challenge_card) View challengeCard;
    @InjectView(R.id.subtext) TextView countdown;
    @InjectView(R.id.icon) ImageView iconView;
    @InjectView(R.id.switcher) ViewSwitcher switcher;
    @InjectView(R.id.header) TextView descriptionTextView;
    @InjectView(R.id.participant_list) ListView participantList;
    @InjectView(R.id.content) ViewGroup content;
    @InjectView(R.id.create_team) View createTeamView;
    @Inject ApiClient apiClient;
    @Inject ChallengePresenter challengePresenter;
    @Inject TeamListAdapter teamListAdapter;

    /**
     * The id travels in the arguments Bundle rather than a constructor, so it survives when the
     * system recreates the fragment.
     */
    public static ChallengeEnrollingFragment newInstance(String challengeId) {
        ChallengeEnrollingFragment fragment = new ChallengeEnrollingFragment();
        Bundle args = new Bundle();
        args.putString(CHALLENGE_ARGUMENT, challengeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Yields null if the key is absent, and that null id is then sent with the details
        // request.
        challengeId = getArguments().getString(CHALLENGE_ARGUMENT, null);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu_item, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.challenge_enrolling, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner stays up until challengeDetailsLoaded switches to content; the callbacks
        // object also receives the switcher.
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        analytics.logEvent("View_Sponsored_Challenge_Details_View");
        // The result comes back through challengeDetailsLoaded, because this fragment is passed as
        // the delegate.
        apiClient.getChallengeDetails(challengeId,
                new ChallengeDetailsResponseCallbacks(getActivity(), switcher, this));
    }

    @Override
    public void challengeDetailsLoaded(Challenge challenge, List<Team> teams, TeamDetails teamDetails) {
        // Both fields must be set first, because every helper called below reads challenge or
        // teams.
        this.challenge = challenge;
        this.teams = teams;
        initializeChallengeCard();
        setActionBarTitleForStatus();
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
        // The list is filled after the switch to content, and its click handling depends on the
        // enrollment state of the challenge just stored.
        showTeams();
    }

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
        return JoinChallengeFragment.class;
    }

    @Override
    public void consentAccepted() {
        // Only reachable through the consent listener that initializeChallengeCard attaches, so
        // challenge is loaded by the time this runs.
        navigator.swapToSubFragment(CreateChallengeTeamFragment.newInstance(challenge.getId(),
                challenge.getTeamSizeRequirements()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_button) {
            // The challengeId argument, since challenge is null while the details load.
            navigator.swapToSubFragment(ChallengeSearchFragment.newInstance(challengeId));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requires challenge to be loaded; it is only called from showTeams, after
     * challengeDetailsLoaded.
     */
    private boolean userMayEnroll() {
        return !challenge.hasCurrentUserEnrolled();
    }

    private void showTeams() {
        teamListAdapter.setTeams(teams);
        participantList.setAdapter(teamListAdapter);
        // An enrolled user gets a list with no item listener, so tapping a team does nothing.
        if (userMayEnroll()) enableParticipantListViewForTeamDetails();
    }

    private void enableParticipantListViewForTeamDetails() {
        participantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the adapter back from the list; it is the injected teamListAdapter set in
                // showTeams.
                TeamListAdapter adapter = (TeamListAdapter) participantList.getAdapter();
                navigator.swapToSubFragment(MyChallengeTeamDetailsFragment
                        .newInstance(challengeId, adapter.getItem(position).getId()));
            }
        });
    }

    private void initializeChallengeCard() {
        // An enrolled user loses the whole card from the layout, and nothing here adds it back;
        // for example, enrolled gives no card and the fixed teams title.
        if (challenge.hasCurrentUserEnrolled()) {
            content.removeView(challengeCard);
        } else {
            countdown.setText(challenge.getCountdown());
            descriptionTextView.setText(challenge.getDescription());
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(getResources()
                    .getDrawable(challengePresenter.iconDrawableFor(challenge.getType())));
            // Tapping create team first asks for consent to the terms; acceptance calls back into
            // consentAccepted.
            createTeamView.setOnClickListener(new ChallengesToSConsentClickListener(getActivity(), this));
        }
    }

    /**
     * The title is stored so later getActionBarTitle calls return it, and it is also pushed to the
     * navigator right away.
     */
    private void setActionBarTitleForStatus() {
        if (challenge.hasCurrentUserEnrolled()) {
            actionBarTitle = getResources().getString(R.string.challenge_teams_title);

        } else {
            actionBarTitle = challenge.getName();
        }
        navigator.setActionBarTitle(actionBarTitle);
    }
}
