/*
 * Lists the challenge types fetched from the server and opens the creation form for the one
 * tapped. onViewCreated shows the spinner and requests the types. challengeTypesLoaded then fills
 * a ChallengeTypeListAdapter, shows the content and routes clicks to challengeTypeSelected, which
 * pushes CreateChallengeFragment for that type.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.ChallengeTypeListAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.challenges.GetChallengeTypesCallbacks;
import com.telmeria.vitalityapp.model.ChallengeType;
import com.telmeria.vitalityapp.presenter.ChallengePresenter;
import com.telmeria.vitalityapp.util.CardBuilderProvider;

import java.util.List;

import roboguice.inject.InjectView;

public class CreateChallengeIndexFragment extends NavigationFragment implements
		GetChallengeTypesCallbacks.Delegate {

	@InjectView(R.id.content)
	ListView challengeTypeList;

	@InjectView(R.id.switcher)
	ViewAnimator switcher;

	@Inject
	ApiClient apiClient;

	@Inject
	CardBuilderProvider cardBuilderProvider;

	@Inject
	ChallengePresenter presenter;

	public static CreateChallengeIndexFragment newInstance() {
		return new CreateChallengeIndexFragment();
	}

	@Override
	public String getActionBarTitle() {
		return getString(R.string.create_challenge_title);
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
		// Up navigation leads to ChallengesFragment; CreateChallengeFragment in turn names this
		// class as its parent.
		return ChallengesFragment.class;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.create_challenge_index, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
		// The switcher is handed to the callbacks; on success challengeTypesLoaded switches to the
		// content.
		apiClient.getChallengeTypes(new GetChallengeTypesCallbacks(
				getActivity(), switcher, this));
	}

	@Override
	public void challengeTypesLoaded(List<ChallengeType> challengeTypes) {
		ChallengeTypeListAdapter challengeTypeListAdapter = new ChallengeTypeListAdapter(
				getActivity(), cardBuilderProvider, presenter);
		challengeTypeListAdapter.addAll(challengeTypes);
		// The adapter is filled before it is attached, so the list appears complete when the
		// content is shown.
		switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);

		challengeTypeList.setAdapter(challengeTypeListAdapter);
		challengeTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reading through parent.getItemAtPosition keeps positions correct if a header is
				// ever present; the cast expects every row to be a ChallengeType.
				ChallengeType challengeType = (ChallengeType) parent
						.getItemAtPosition(position);
				challengeTypeSelected(challengeType);
			}
		});
	}

	private void challengeTypeSelected(ChallengeType challengeType) {
		// Only the chosen type's type string and name reach the form, through the arguments set in
		// newInstance.
		CreateChallengeFragment fragment = CreateChallengeFragment
				.newInstance(challengeType);
		navigator.swapToSubFragment(fragment);
	}
}
