/*
 * Shows one user-created challenge and lets the user join it, invite friends, remove members,
 * delete it or leave it. When the view is created, the challenge details are requested. The
 * callbacks then call challengeDetailsLoaded, which builds a list header and fills the adapter
 * with a participants title row, the members and an optional delete or leave row. Joining goes
 * through the consent listener to consentAccepted. Joining and member removal both end in
 * updateChallengeDetails, which sets the updating flag so the next load rebuilds the list instead
 * of adding to it. Each request shows the spinner child of the switcher, and the switcher is also
 * passed to the callbacks.
 */
package com.telmeria.vitalityapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.UserCreatedChallengeMemberAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.challenges.DeleteUserCreatedChallengeResponseCallbacks;
import com.telmeria.vitalityapp.api.challenges.JoinUserCreatedChallengeResponseCallbacks;
import com.telmeria.vitalityapp.api.challenges.LeaveUserCreatedChallengeResponseCallbacks;
import com.telmeria.vitalityapp.api.challenges.RemoveMemberRequestBody;
import com.telmeria.vitalityapp.api.challenges.RemoveMemberResponseCallbacks;
import com.telmeria.vitalityapp.api.challenges.UserCreatedChallengeBody;
import com.telmeria.vitalityapp.api.challenges.UserCreatedChallengeDetailsResponseCallbacks;
import com.telmeria.vitalityapp.listener.ChallengesToSConsentClickListener;
import com.telmeria.vitalityapp.model.BaseListItem;
import com.telmeria.vitalityapp.model.Challenge;
import com.telmeria.vitalityapp.model.ChallengeMember;
import com.telmeria.vitalityapp.model.TextListItem;
import com.telmeria.vitalityapp.view.ExperienceDialogBuilder;

import java.util.List;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class UserCreatedChallengeDetailsFragment extends NavigationFragment implements AdapterView.OnItemClickListener,
		UserCreatedChallengeMemberAdapter.RemoveMemberListener, DeleteUserCreatedChallengeResponseCallbacks.Delegate,
		JoinUserCreatedChallengeResponseCallbacks.Delegate,
		LeaveUserCreatedChallengeResponseCallbacks.Delegate, RemoveMemberResponseCallbacks.Delegate,
		UserCreatedChallengeDetailsResponseCallbacks.Delegate, ChallengesToSConsentClickListener.Delegate {
	/**
	 * Argument key read by getChallengeId, whose value goes into every request this fragment
	 * makes.
	 */
	public static final String CHALLENGE_ID_KEY = "challenge_id";

	@InjectView(R.id.challenge_details)
	ListView content;

	@InjectView(R.id.switcher)
	ViewSwitcher switcher;
	@InjectView(R.id.join_challenge_button)
	TextView joinChallengeButton;

	@Inject
	ApiClient apiClient;
	@Inject
	ExperienceDialogBuilder experienceDialogBuilder;

	private String actionBarTitle = "";
	/**
	 * Created once in onViewCreated and reused across reloads. It is emptied on a reload rather
	 * than replaced.
	 */
	private UserCreatedChallengeMemberAdapter userCreatedChallengeMemberAdapter;

	/**
	 * True while a reload after join or member removal is pending. It makes challengeDetailsLoaded
	 * replace the header and clear the rows instead of adding a second header.
	 */
	private boolean updating;
	/**
	 * Kept so that a reload can call removeHeaderView on the old header before building a new one.
	 */
	private View header;
	/**
	 * Set when the removal dialog opens and read only when Remove is tapped. Opening the dialog
	 * again before confirming overwrites it.
	 */
	private String memberIdToRemoveFromChallenge;

	/**
	 * getChallengeId reads the id from the arguments set here, so a fragment built any other way
	 * has no arguments to read from.
	 */
	public static UserCreatedChallengeDetailsFragment newInstance(String challengeId) {
		UserCreatedChallengeDetailsFragment fragment = new UserCreatedChallengeDetailsFragment();
		Bundle args = new Bundle();
		args.putString(CHALLENGE_ID_KEY, challengeId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_created_challenge_details, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The spinner stays up until challengeDetailsLoaded switches to the content child.
		switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
		// Passing this makes member-row remove taps call removeMemberFromChallenge.
		userCreatedChallengeMemberAdapter = new UserCreatedChallengeMemberAdapter(getActivity(), this);
		apiClient.getUserCreatedChallengeDetails(getChallengeId(),
				new UserCreatedChallengeDetailsResponseCallbacks(getActivity(), switcher, this));
	}

	@Override
	public String getActionBarTitle() {
		// Empty until the first load sets it from the challenge name.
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
	public void challengeDetailsLoaded(final Challenge challenge, List<ChallengeMember> members) {
		switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
		// The first load sets the title and builds the header. A reload empties the adapter and
		// builds the header again, so its countdown and invite control follow the reloaded state.
		if (!updating) {
			actionBarTitle = challenge.getName();
			navigator.setActionBarTitle(actionBarTitle);
			buildHeaderView(challenge);
		} else {
			updating = false;
			userCreatedChallengeMemberAdapter.clear();
			content.removeHeaderView(header);
			buildHeaderView(challenge);
		}
		// Row order is the participants title, then the members, then at most one action row. For
		// example, a creator viewing an enrolling challenge with 3 members gets 5 rows: title, 3
		// members, Delete.
		userCreatedChallengeMemberAdapter.setChallenge(challenge);
		userCreatedChallengeMemberAdapter.add(new TextListItem(getActivity().getString(R.string.participants_title), UserCreatedChallengeMemberAdapter.HEADER_TYPE));
		userCreatedChallengeMemberAdapter.addAll(members);
		addDeleteOrLeaveButtonIfNeeded(challenge);

		// The join button is shown only to users who are not enrolled. Its tap reaches
		// consentAccepted only after the consent listener calls back.
		if (challenge.isEnrolled()) {
			joinChallengeButton.setVisibility(View.GONE);
		} else {
			joinChallengeButton.setVisibility(View.VISIBLE);
			joinChallengeButton.setOnClickListener(new ChallengesToSConsentClickListener(getActivity(), this));
		}

		// On the first load the header is added before setAdapter. A reload adds it while an
		// adapter is set, which the platform accepts from API 19 (this app's minimum is 21).
		content.setAdapter(userCreatedChallengeMemberAdapter);
		content.setOnItemClickListener(this);
	}

	/**
	 * Inflates the header against content without attaching it, so the list's layout params apply.
	 * The description string is formatted with the description and the creator, then parsed as
	 * HTML. The invite control opens an email and is visible only to enrolled users.
	 */
	private void buildHeaderView(final Challenge challenge) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		header = inflater.inflate(R.layout.user_created_callenge_details_header, content, false);
		TextView countdown = (TextView) header.findViewById(R.id.subtext);
		TextView descriptionTextView = (TextView) header.findViewById(R.id.header);
		countdown.setText(challenge.getCountdown());
		String descriptionText = getString(R.string.community_challenge_formattable_header, challenge.getDescription(), challenge.getCreator());
		Spanned htmlDesc = Html.fromHtml(descriptionText);

		descriptionTextView.setText(htmlDesc);

		LinearLayout inviteFriendsContainer = (LinearLayout) header.findViewById(R.id.invite_friends_container);
		inviteFriendsContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				analytics.logEvent("Community_Invite_Button_Tapped");
				openInviteEmail(challenge.getName());
			}
		});

		if (challenge.isEnrolled()) {
			inviteFriendsContainer.setVisibility(View.VISIBLE);
		} else {
			inviteFriendsContainer.setVisibility(View.GONE);
		}
		// Adding the header with null data and isSelectable false keeps header taps out of
		// onItemClick, which casts every clicked item to BaseListItem.
		content.addHeaderView(header, null, false);
	}

	@Override
	public void consentAccepted() {
		// The join result arrives at challengeJoined or joinChallengeFailed.
		switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
		apiClient.joinUserCreatedChallenge(new UserCreatedChallengeBody(getChallengeId()),
				new JoinUserCreatedChallengeResponseCallbacks(getActivity(), switcher, this));
	}

	@Override
	public void challengeJoined(boolean awardedPoints) {
		// Points are toasted only when the server reports them. The reload that follows makes the
		// view show the enrolled state: join button hidden, invite control shown, and Leave
		// offered while the challenge is enrolling.
		experienceDialogBuilder.show();
		analytics.logEvent("Challenge_Joined");
		if (awardedPoints) {
			Toast.makeText(getActivity(), R.string.challenge_joined_points_awarded, Toast.LENGTH_SHORT).show();
		}
		updateChallengeDetails();
	}

	@Override
	public void joinChallengeFailed() {
		// Only a message is shown here; no retry is started.
		new AlertDialog.Builder(getActivity()).
				setMessage(R.string.join_challenge_failed).
				setNeutralButton(android.R.string.ok, null).
				show();
	}

	@Override
	public void challengeDeleted() {
		analytics.logEvent("Community_Challenge_Cancelled");
		// Returns along the back stack for the "Challenges" drawer selection.
		navigator.popBackStack(getDrawerSelection());
		Toast.makeText(getActivity(), R.string.challenge_declined_notice, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void leftChallenge() {
		navigator.popBackStack(getDrawerSelection());
		// After popping, JoinChallengeFragment is opened in place of the details.
		navigator.swapToSubFragment(JoinChallengeFragment.newInstance());
		Toast.makeText(getActivity(), R.string.challenge_left_notice, Toast.LENGTH_SHORT).show();
	}

	private void updateChallengeDetails() {
		// Must be set before the request, so that challengeDetailsLoaded takes the reload branch
		// when the response arrives.
		updating = true;
		apiClient.getUserCreatedChallengeDetails(getChallengeId(),
				new UserCreatedChallengeDetailsResponseCallbacks(getActivity(), switcher, this));
	}

	private void addDeleteOrLeaveButtonIfNeeded(Challenge challenge) {
		// Action rows appear only while the status is "enrolling". The creator always gets Delete
		// and never Leave. An enrolled non-creator gets Leave, and everyone else gets no action
		// row.
		if ("enrolling".equals(challenge.getStatus())) {
			if (challenge.isCreator()) {
				userCreatedChallengeMemberAdapter.add(new TextListItem(getString(R.string.delete_challenge), UserCreatedChallengeMemberAdapter.DELETE_TYPE));
			} else if (challenge.isEnrolled()) {
				userCreatedChallengeMemberAdapter.add(new TextListItem(getString(R.string.leave_challenge), UserCreatedChallengeMemberAdapter.LEAVE_TYPE));
			}
		}
	}

	private String getChallengeId() {
		return getArguments().getString(CHALLENGE_ID_KEY);
	}

	/**
	 * The "message/rfc822" type limits the share chooser to apps that send email. The body
	 * template receives the challenge name three times, then the challenge id, then the deep link
	 * URL.
	 */
	private void openInviteEmail(String challengeName){
		Intent mailIntent = new Intent(Intent.ACTION_SEND);
		mailIntent.setType("message/rfc822");
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_friends_subject));
		mailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getString(R.string.invite_friends_body,
				challengeName, challengeName, challengeName, getChallengeId(), getDeepLinkUrl())));
		startActivity(mailIntent);

	}

	@Override
	public void memberRemoved() {
		// The spinner covers the reload that rebuilds the member list without the removed member.
		switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
		updateChallengeDetails();
	}

	private String getDeepLinkUrl() {
		return "https://m.app.example/Services/app/pages/deeplink-redirect.html?community_challenges&challenge_id";
	}

	@Override
	public void removeMemberFromChallenge(String memberGenKey) {
		memberIdToRemoveFromChallenge = memberGenKey;

		new AlertDialog.Builder(getContext())
				.setMessage(R.string.are_you_sure_remove_member_from_challenge)
				.setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						apiClient.removeMember(new RemoveMemberRequestBody(getChallengeId(), memberIdToRemoveFromChallenge),
								new RemoveMemberResponseCallbacks(getActivity(), switcher, UserCreatedChallengeDetailsFragment.this));
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition counts the header, so the position maps to the right adapter row.
		// Member and title rows match neither case and do nothing.
		BaseListItem item = (BaseListItem) content.getItemAtPosition(position);
		switch (item.getItemType()) {
			case UserCreatedChallengeMemberAdapter.DELETE_TYPE:
				displayAlertDialog(R.string.delete_challenge_confirmation_title,
						R.string.delete_challenge_confirmation_message,
						R.string.delete,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Delete success calls challengeDeleted, which leaves this screen.
								switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
								apiClient.deleteUserCreatedChallenge(new UserCreatedChallengeBody(getChallengeId()),
										new DeleteUserCreatedChallengeResponseCallbacks(getActivity(), switcher, UserCreatedChallengeDetailsFragment.this));
							}
						});
				break;
			case UserCreatedChallengeMemberAdapter.LEAVE_TYPE:
				displayAlertDialog(R.string.leave_challenge_confirmation_title,
						R.string.leave_challenge_confirmation_message,
						R.string.leave,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Leave success calls leftChallenge, which swaps to the join
								// screen.
								switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
								apiClient.leaveUserCreatedChallenge(new UserCreatedChallengeBody(getChallengeId()),
										new LeaveUserCreatedChallengeResponseCallbacks(getActivity(), switcher, UserCreatedChallengeDetailsFragment.this));
							}
						});
				break;
		}
	}

	@StringRes
	private void displayAlertDialog(int title, int message, int positiveButtonText, DialogInterface.OnClickListener positiveButtonListener) {
		new AlertDialog.Builder(getContext())
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton(getString(R.string.cancel), null)
				.setPositiveButton(positiveButtonText, positiveButtonListener)
				.show();
	}
}
