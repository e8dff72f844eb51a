/*
 * Shows a user-created challenge's leaderboard: the user's rank, score and days left above a list
 * of members. The challenge id, name and status come from the arguments set by newInstance. The
 * leaderboard is requested when the view is created, and challengeLeaderboardLoaded fills the
 * views. The status passed in decides whether days left, the countdown note and the cheer and
 * taunt buttons appear. Cheer and taunt taps go back through the delegate to API calls, and each
 * success shows a toast.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.ChallengeLeaderboardAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.CheerChallengeMemberResponseCallback;
import com.telmeria.vitalityapp.api.CheerTauntMemberRequestBody;
import com.telmeria.vitalityapp.api.TauntChallengeMemberResponseCallback;
import com.telmeria.vitalityapp.api.challenges.UserCreatedChallengeLeaderboardResponseCallbacks;
import com.telmeria.vitalityapp.model.ChallengeMember;
import com.telmeria.vitalityapp.model.LeaderboardStats;
import com.telmeria.vitalityapp.util.NumberFormatter;

import java.util.List;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class UserCreatedChallengeLeaderboardFragment extends NavigationFragment
		implements ChallengeLeaderboardAdapter.Delegate,
		CheerChallengeMemberResponseCallback.Delegate,
		TauntChallengeMemberResponseCallback.Delegate,
		UserCreatedChallengeLeaderboardResponseCallbacks.Delegate {
	/**
	 * "challenge_id" is the same key string the details fragment uses.
	 */
	protected static final String CHALLENGE_ARGUMENT = "challenge_id";
	protected static final String CHALLENGE_NAME_ARGUMENT = "challenge-name";
	protected static final String CHALLENGE_STATUS_ARGUMENT = "challenge-status";

	@InjectView(R.id.participant_list)
	ListView participantList;
	@InjectView(R.id.switcher)
	ViewAnimator switcher;
	@InjectView(R.id.participant_stats)
	View participantStats;
	@InjectView(R.id.rank)
	TextView rankView;
	@InjectView(R.id.score)
	TextView scoreView;
	@InjectView(R.id.days_away)
	TextView daysAwayView;
	@InjectView(R.id.days_away_label)
	TextView daysAwayLabel;
	@InjectView(R.id.countdown_note)
	TextView countdownNote;
	@InjectView(R.id.score_label)
	TextView scoreLabel;
	@InjectView(R.id.stats_title)
	TextView statsTitle;
	@InjectView(R.id.days_away_container)
	View daysAwayContainer;

	@Inject
	ChallengeLeaderboardAdapter listViewAdapter;
	@Inject
	ApiClient apiClient;

	/**
	 * The status is fixed at creation and is not refreshed by the leaderboard load, so the status
	 * checks use the caller's value.
	 */
	public static UserCreatedChallengeLeaderboardFragment newInstance(String challengeId, String challengeName, String challengeStatus) {
		final UserCreatedChallengeLeaderboardFragment fragment = new UserCreatedChallengeLeaderboardFragment();
		final Bundle args = new Bundle();
		args.putString(CHALLENGE_ARGUMENT, challengeId);
		args.putString(CHALLENGE_NAME_ARGUMENT, challengeName);
		args.putString(CHALLENGE_STATUS_ARGUMENT, challengeStatus);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged on every resume, not once per fragment.
		analytics.logEvent("View_Community_Leaderboard");
	}

	@Override
	public String getActionBarTitle() {
		// Comes from the arguments, so the title is available before the leaderboard loads.
		return getChallengeName();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_created_challenge_leaderboard, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
		apiClient.getUserCreatedChallengeLeaderboard(getChallengeId(),
				new UserCreatedChallengeLeaderboardResponseCallbacks(getActivity(), switcher, this));
	}

	@Override
	public void challengeLeaderboardLoaded(LeaderboardStats stats, List<ChallengeMember> members) {
		// Clearing first stops a repeated load from duplicating rows in the injected adapter.
		listViewAdapter.clear();
		listViewAdapter.addAll(members);
		participantList.setAdapter(listViewAdapter);
		scoreView.setText(stats.getScoreText());
		// The rank string is parsed as an integer before formatting. A non-numeric rank throws
		// NumberFormatException.
		rankView.setText(NumberFormatter.format(Integer.valueOf(stats.getRank())));
		daysAwayView.setText(stats.getDaysLeft());
		// Only the type "steps" gets the steps label. Any other value, including null, gets the
		// weight label.
		scoreLabel.setText("steps".equals(stats.getChallengeType()) ? R.string.individual_steps_label : R.string.individual_weight_label);
		statsTitle.setText(R.string.individual_leaderboard_stat_title);
		daysAwayLabel.setText(R.string.individual_leaderboard_non_enrolling_days_label);
		// Only a "tallied" status hides the days-away container, and nothing in this class shows
		// it again.
		if ("tallied".equals(getStatus())) {
			daysAwayContainer.setVisibility(View.GONE);
		}
		// The countdown note needs both a "tallying" status and a non-null note. Otherwise it is
		// hidden.
		if ("tallying".equals(getStatus()) && stats.getCountdownNote() != null) {
			countdownNote.setText(stats.getCountdownNote());
			countdownNote.setVisibility(View.VISIBLE);
		} else {
			countdownNote.setVisibility(View.GONE);
		}

		// Only a "live" challenge gets cheer and taunt buttons, and only then is this fragment set
		// as the adapter's delegate.
		if ("live".equals(getStatus())) {
			listViewAdapter.showCheerAndTauntButtons();
			listViewAdapter.setDelegate(this);
		}
		participantStats.setVisibility(View.VISIBLE);
		switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
	}

	@Override
	public void didClickCheer(String memberGenKey) {
		apiClient.cheerChallengeMember(new CheerTauntMemberRequestBody(memberGenKey, getChallengeName(), getChallengeId()),
				new CheerChallengeMemberResponseCallback(getActivity(), this));
	}

	@Override
	public void didClickTaunt(String memberGenKey) {
		// Built the same way as a cheer, and success calls onTauntCompleted.
		apiClient.tauntChallengeMember(new CheerTauntMemberRequestBody(memberGenKey, getChallengeName(), getChallengeId()),
				new TauntChallengeMemberResponseCallback(getActivity(), this));
	}

	private String getChallengeId() {
		return getArguments().getString(CHALLENGE_ARGUMENT);
	}

	private String getChallengeName() {
		return getArguments().getString(CHALLENGE_NAME_ARGUMENT);
	}

	private String getStatus() {
		return getArguments().getString(CHALLENGE_STATUS_ARGUMENT);
	}

	@Override
	public void onCheerCompleted() {
		Toast.makeText(getActivity(), R.string.cheer_toast, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTauntCompleted() {
		Toast.makeText(getActivity(), R.string.taunt_toast, Toast.LENGTH_SHORT).show();
	}
}
