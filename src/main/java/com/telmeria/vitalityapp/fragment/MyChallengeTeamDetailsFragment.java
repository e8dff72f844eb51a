/*
 * Shows one challenge team: a header card for the challenge, a members list, and a banner with
 * rank, days-away and average stats plus join and connect-device buttons. The details come from
 * the arguments or, when none were passed, from getChallengeTeamDetails, with the switcher on the
 * spinner until teamDetailsLoaded switches to content and builds every view from that TeamDetails.
 * The fragment is the delegate for the join, leave and details callbacks and for the consent
 * listener. A join goes through the consent click and then consentAccepted, and a leave goes
 * through the confirmation dialog of the leave menu item.
 */
package com.telmeria.vitalityapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.TeamMemberListAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.challenges.ChallengeJoinTeamResponseCallbacks;
import com.telmeria.vitalityapp.api.challenges.ChallengeLeaveTeamResponseCallbacks;
import com.telmeria.vitalityapp.api.challenges.ChallengeTeamDetailsResponseCallbacks;
import com.telmeria.vitalityapp.api.challenges.ChallengeTeamRequestBody;
import com.telmeria.vitalityapp.listener.ChallengesToSConsentClickListener;
import com.telmeria.vitalityapp.model.TeamDetails;
import com.telmeria.vitalityapp.presenter.ChallengePresenter;
import com.telmeria.vitalityapp.presenter.TeamDetailsPresenter;
import com.telmeria.vitalityapp.presenter.TeamStatsPresenter;
import com.telmeria.vitalityapp.util.CardBuilder;
import com.telmeria.vitalityapp.util.CardBuilderProvider;
import com.telmeria.vitalityapp.view.ExperienceDialogBuilder;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class MyChallengeTeamDetailsFragment extends NavigationFragment implements ChallengeJoinTeamResponseCallbacks.Delegate, ChallengeLeaveTeamResponseCallbacks.Delegate,
    ChallengeTeamDetailsResponseCallbacks.Delegate, ChallengesToSConsentClickListener.Delegate {

  @Inject
  ApiClient apiClient;

  @Inject
  CardBuilderProvider cardProvider;

  @Inject
  AlertDialog.Builder alertDialogBuilder;

  @Inject
  ExperienceDialogBuilder experienceDialogBuilder;

  @Inject
  TeamStatsPresenter teamStatsPresenter;

  @Inject
  ChallengePresenter challengePresenter;

  /**
   * Bundle keys shared by newInstance and onCreate. The details value is Serializable and may be
   * null.
   */
  private static final String CHALLENGE_ID_ARGUMENT = "challenge_id";
  private static final String TEAM_ID_ARGUMENT = "team_id";
  private static final String TEAM_DETAILS_ARGUMENT = "team_details";

  private String challengeId = null;
  private String teamId = null;
  /**
   * Null until details arrive. Once set, onViewCreated on a rebuilt view reuses it instead of
   * fetching again.
   */
  private TeamDetails teamDetails = null;
  private ChallengeJoinTeamResponseCallbacks joinTeamResponseCallbacks;
  /**
   * Starts empty, so the title NavigationFragment.onViewCreated pushes first is "", and
   * teamDetailsLoaded later replaces it with the team name.
   */
  private String actionBarTitle = "";

  @InjectView(R.id.team_details_banner)
  ViewGroup banner;

  @InjectView(R.id.join_team)
  ViewGroup joinTeamButton;

  @InjectView(R.id.connect_device)
  ViewGroup connectDeviceButton;

  @InjectView(R.id.members_list)
  ListView membersView;

  @InjectView(R.id.switcher)
  ViewSwitcher switcher;

  @InjectView(R.id.rank)
  TextView rank;

  @InjectView(R.id.days_away)
  TextView daysAway;

  @InjectView(R.id.score)
  TextView teamAverage;

  /**
   * Passes null details, which makes onViewCreated fetch them through apiClient.
   */
  public static MyChallengeTeamDetailsFragment newInstance(String challengeId, String teamId) {
    return newInstance(challengeId, teamId, null);
  }

  /**
   * teamJoined uses this with the details from the join response, so the new screen can show them
   * without a fetch.
   */
  public static MyChallengeTeamDetailsFragment newInstance(String challengeId, String teamId, TeamDetails teamDetails) {
    MyChallengeTeamDetailsFragment fragment = new MyChallengeTeamDetailsFragment();
    Bundle args = new Bundle();
    args.putString(CHALLENGE_ID_ARGUMENT, challengeId);
    args.putString(TEAM_ID_ARGUMENT, teamId);
    args.putSerializable(TEAM_DETAILS_ARGUMENT, teamDetails);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments must already be set, as newInstance does. A fragment created without them fails
    // here on null.
    Bundle args = getArguments();
    challengeId = args.getString(CHALLENGE_ID_ARGUMENT, null);
    teamId = args.getString(TEAM_ID_ARGUMENT, null);
    teamDetails = (TeamDetails) args.getSerializable(TEAM_DETAILS_ARGUMENT);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.leave_team_menu_item, menu);

    super.onCreateOptionsMenu(menu, inflater);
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
    return ChallengesFragment.class;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The join callbacks and the consent listener on the join button are set up for every new
    // view, also one rebuilt with the details kept. consentAccepted depends on both.
    joinTeamResponseCallbacks = new ChallengeJoinTeamResponseCallbacks(getActivity(), switcher, this);
    joinTeamButton.setOnClickListener(new ChallengesToSConsentClickListener(getActivity(), this));
    // super.onViewCreated has already pushed the empty title. The passed or fetched details then
    // set the real one in teamDetailsLoaded.
    if (teamDetails == null) {
      switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
      apiClient.getChallengeTeamDetails(challengeId, teamId, new ChallengeTeamDetailsResponseCallbacks(getActivity(), switcher, this));
    } else {
      teamDetailsLoaded(teamDetails);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    analytics.logEvent("View_Challenge_Team_Details");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.my_team_details, container, false);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;

    if (item.getItemId() == R.id.leave_team) {
      // The single injected builder is reconfigured before each show. Its positive button shows
      // the spinner and then calls leaveTeam, with this fragment as delegate of the leave
      // callbacks.
      alertDialogBuilder.setTitle(R.string.leave_challenge_confirmation_title).setMessage(R.string.are_you_sure_you_want_to_leave)
          .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.leave, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
          switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
          apiClient.leaveTeam(new ChallengeTeamRequestBody(challengeId, teamId), new ChallengeLeaveTeamResponseCallbacks(getActivity(), switcher,
              MyChallengeTeamDetailsFragment.this));
        }
      });

      alertDialogBuilder.show();

      handled = true;
    } else {
      handled = super.onOptionsItemSelected(item);
    }

    return handled;
  }

  @Override
  public void teamDetailsLoaded(TeamDetails teamDetails) {
    // Kept so that onViewCreated on a rebuilt view reuses these details rather than fetching them
    // again.
    this.teamDetails = teamDetails;
    switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
    setViewAdapter(teamDetails);
    actionBarTitle = teamDetails.getTeamName();
    navigator.setActionBarTitle(actionBarTitle);
    connectDeviceButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        navigator.swapToSubFragment(ConnectFragment.newInstance());
      }
    });

    // The buttons are removed from the banner rather than hidden, so they stay gone only until a
    // new view is inflated.
    if (teamDetails.isCurrentUserInTeam()) {
      hideJoinTeamButton();
    }

    if (shouldHideConnectDeviceButton(teamDetails)) {
      hideConnectDeviceButton();
    }

    // The leave item is only inflated once onCreateOptionsMenu runs, and this is the only place
    // that enables it: for members while the status is enrolling.
    if (shouldDisplayLeaveTeam(teamDetails)) {
      setHasOptionsMenu(true);
    }

    displayStats(teamDetails);
  }

  /**
   * Hides the button for every non-member. For a member, only enrolling, pendingStart and live
   * keep it: a member at "tallied" gives true, and a member at "live" gives false.
   */
  private boolean shouldHideConnectDeviceButton(TeamDetails teamDetails) {
    String status = teamDetails.getStatus();
    return !teamDetails.isCurrentUserInTeam() || (!status.equals("enrolling") && !status.equals("pendingStart") && !status.equals("live"));
  }

  @Override
  public void teamJoined(TeamDetails teamDetails, int pointsAwarded) {
    // The toast appears only when the join awarded points. The stack is then popped to the
    // Challenges selection and a new instance carrying the returned details is pushed, so it opens
    // on content without a fetch.
    experienceDialogBuilder.show();
    if (pointsAwarded > 0) {
      Toast.makeText(getActivity(), R.string.challenge_joined_points_awarded, Toast.LENGTH_SHORT).show();
    }
    analytics.logEvent("Challenge_Team_Joined");
    navigator.popBackStack(getDrawerSelection());
    navigator.swapToSubFragment(MyChallengeTeamDetailsFragment.newInstance(challengeId, teamId, teamDetails));
  }

  @Override
  public void leftTeam() {
    // Uses the same pop to the Challenges selection, then pushes the join screen in place of this
    // team.
    navigator.popBackStack(getDrawerSelection());
    navigator.swapToSubFragment(JoinChallengeFragment.newInstance());
  }

  private void setViewAdapter(TeamDetails teamDetails) {
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    LinearLayout linearLayout = new LinearLayout(getActivity());
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    View challengeCard = getChallengeDetailsView(teamDetails);
    linearLayout.addView(challengeCard);
    TextView textView = getMembersListHeaderView(teamDetails, inflater);
    linearLayout.addView(textView);
    TeamMemberListAdapter listAdapter = getTeamMemberListAdapter(teamDetails);
    // The challenge card and the members title sit in one header view above the member rows, so
    // they scroll with the list. The header is added before setAdapter.
    membersView.addHeaderView(linearLayout);
    membersView.setAdapter(listAdapter);
  }

  private TeamMemberListAdapter getTeamMemberListAdapter(TeamDetails teamDetails) {
    TeamMemberListAdapter listAdapter = new TeamMemberListAdapter(getActivity(), teamDetails.getMembers(), teamDetails.getChallengeType());
    // The current user's position from the details is handed to the adapter along with the members
    // and challenge type.
    listAdapter.setCurrentUserPosition(teamDetails.getCurrentUserPosition());
    return listAdapter;
  }

  private TextView getMembersListHeaderView(TeamDetails teamDetails, LayoutInflater inflater) {
    TeamDetailsPresenter presenter = new TeamDetailsPresenter(teamDetails);
    // Inflated with membersView only for layout parameters and not attached, because it is added
    // to the header layout instead.
    TextView membersListHeader = (TextView) inflater.inflate(R.layout.team_details_members_title, membersView, false);
    membersListHeader.setText(presenter.getMemberListHeaderId());
    return membersListHeader;
  }

  private View getChallengeDetailsView(TeamDetails teamDetails) {
    int iconDrawable = challengePresenter.iconDrawableFor(teamDetails.getChallengeType());
    // The icon is chosen by challenge type, and membersView is given as parent. The footer is set
    // up on the builder before build is called.
    CardBuilder cardBuilder = cardProvider.get().withIconResourceId(iconDrawable).withParent(membersView)
        .withHeader(teamDetails.getChallengeName()).withSubtext(teamDetails.getChallengeDescription());

    setupCardFooter(teamDetails, cardBuilder);

    return cardBuilder.build();
  }

  private void setupCardFooter(TeamDetails teamDetails, CardBuilder cardBuilder) {
    final View.OnClickListener challengeDetailsListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        navigator.swapToSubFragment(ChallengeLeaderboardFragment.newInstance(challengeId, MyChallengeTeamDetailsFragment.class));
      }
    };
    final View.OnClickListener challengeTeamListListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        navigator.swapToSubFragment(ChallengeTeamlistFragment.newInstance(challengeId));
      }
    };

    // The checks run in order. An enrolling member gets the team-list button, live gets the
    // leaderboard and tallied gets the results; anything else gets the countdown text. For
    // example, an enrolling non-member fails the first check, is neither live nor tallied, and
    // ends on the countdown.
    String status = teamDetails.getStatus();
    if (isJoinedEnrolling(teamDetails)) {
      buttonTo(cardBuilder, challengeTeamListListener, R.string.see_challenge_teams);
    } else if (shouldDisplayLeadersButton(status)) {
      // The leaderboard and results buttons share one listener and open the same leaderboard
      // fragment, differing only in their label.
      buttonTo(cardBuilder, challengeDetailsListener, R.string.see_challenge_leaderboard);
    } else if (shouldDisplayTeamResultsButton(status)) {
      buttonTo(cardBuilder, challengeDetailsListener, R.string.see_challenge_results);
    } else {
      cardBuilder.withBottomText(teamDetails.getChallengeCountdown());
    }
  }

  private void buttonTo(CardBuilder cardBuilder, View.OnClickListener listener, int buttonStringResId) {
    cardBuilder.withAction(getString(buttonStringResId), listener);
  }

  private boolean shouldDisplayLeaveTeam(TeamDetails teamDetails) {
    return teamDetails.isCurrentUserInTeam() && isLeaveableStatus(teamDetails.getStatus());
  }

  /**
   * Only "enrolling" allows leaving. The literal is the receiver, so this helper and the two below
   * return false for a null status.
   */
  private boolean isLeaveableStatus(String status) {
    return "enrolling".equals(status);
  }

  private boolean shouldDisplayLeadersButton(String status) {
    return "live".equals(status);
  }

  private boolean shouldDisplayTeamResultsButton(String status) {
    return "tallied".equals(status);
  }

  private boolean isJoinedEnrolling(TeamDetails teamDetails) {
    return "enrolling".equals(teamDetails.getStatus()) && teamDetails.isCurrentUserInTeam();
  }

  private void displayStats(TeamDetails teamDetails) {
    rank.setText(teamStatsPresenter.getTeamRank(teamDetails));
    daysAway.setText(teamStatsPresenter.getDaysAway(teamDetails));
    teamAverage.setText(teamStatsPresenter.getTeamAverage(teamDetails));
  }

  private void hideJoinTeamButton() {
    banner.removeView(banner.findViewById(R.id.join_team));
  }

  private void hideConnectDeviceButton() {
    banner.removeView(banner.findViewById(R.id.connect_device));
  }

  @Override public void consentAccepted() {
    // Shows the spinner first. The response goes to the callbacks object built in onViewCreated,
    // which was given the same switcher.
    switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
    apiClient.joinTeam(new ChallengeTeamRequestBody(challengeId, teamId), joinTeamResponseCallbacks);
  }
}
