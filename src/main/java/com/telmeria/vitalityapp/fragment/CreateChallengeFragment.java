/*
 * Creates a challenge of one type. The type key and display name travel in the arguments set by
 * newInstance. Each form field forwards its edits to an injected ChallengeFormPresenter, and the
 * presenter calls back through setStartText, setDurationText, enableSubmit and disableSubmit.
 * Duration choices for the type are fetched from the server, and the duration button only gets a
 * click listener once they arrive. Submitting hands a CreateChallengeResponseCallbacks to the
 * presenter; on success challengeCreated leaves the form and opens the new challenge's details.
 */
package com.telmeria.vitalityapp.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.challenges.ChallengeDurationsResponseCallbacks;
import com.telmeria.vitalityapp.api.challenges.CreateChallengeResponseCallbacks;
import com.telmeria.vitalityapp.model.ChallengeType;
import com.telmeria.vitalityapp.presenter.ChallengeFormPresenter;
import com.telmeria.vitalityapp.view.ExperienceDialogBuilder;

import java.util.Calendar;
import java.util.List;

import roboguice.inject.InjectView;

public class CreateChallengeFragment extends NavigationFragment implements
		ChallengeDurationsResponseCallbacks.Delegate,
		CreateChallengeResponseCallbacks.Delegate,
		ChallengeFormPresenter.Delegate {
	/**
	 * Written by newInstance and read in onViewCreated; getArguments() is used there without a
	 * null check, so the fragment must be created through newInstance.
	 */
	public static final String TYPE_KEY = "type";
	public static final String NAME_KEY = "name";

	@Inject
	ApiClient apiClient;

	@Inject
	ExperienceDialogBuilder experienceDialogBuilder;

	@InjectView(R.id.challenge_name_edit)
	EditText nameEdit;

	@InjectView(R.id.challenge_isPrivate_value)
	CheckBox privateChallengeValue;

	@InjectView(R.id.challenge_start)
	View startDateButton;

	@InjectView(R.id.challenge_start_value)
	TextView startDateValue;

	@InjectView(R.id.challenge_duration)
	View durationButton;

	@InjectView(R.id.challenge_duration_value)
	TextView durationValue;

	@InjectView(R.id.create_challenge_description)
	TextView description;

	@InjectView(R.id.submit)
	View submitButton;

	@InjectView(R.id.switcher)
	ViewSwitcher switcher;

	@Inject
	ChallengeFormPresenter presenter;

	/**
	 * Only the type string and the name of the ChallengeType are kept, so the arguments Bundle
	 * holds plain strings.
	 */
	public static CreateChallengeFragment newInstance(ChallengeType challengeType) {
		CreateChallengeFragment fragment = new CreateChallengeFragment();
		Bundle args = new Bundle();
		args.putString(TYPE_KEY, challengeType.getType());
		args.putString(NAME_KEY, challengeType.getName());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.create_challenge_form, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The spinner stays until challengeDurationsLoaded shows the content.
		switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
		// Set before any listener below can make the presenter call back.
		presenter.setDelegate(this);
		nameEdit.addTextChangedListener(new ChallengeNameTextWatcher(presenter));
		Bundle arguments = getArguments();
		String challengeType = arguments.getString(TYPE_KEY);
		presenter.setType(challengeType);
		// The challenge type's name is placed into the header format string.
		description.setText(getString(R.string.create_challenge_header_description, arguments.getString(NAME_KEY)));
		privateChallengeValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the checkbox after the click has already toggled it, so the presenter and
				// the button label both get the new state.
				presenter.setIsPrivate(privateChallengeValue.isChecked());
				setSubmitButtonText(privateChallengeValue.isChecked()); 
			}
		});
		// The listener builds its date dialog right away, so the "tomorrow" bounds are fixed when
		// the view is created.
		startDateButton.setOnClickListener(new ChallengeStartDateOnClickListener(
				getActivity(), presenter));
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The switcher is handed to the callbacks, and challengeCreated switches back to
				// content on success.
				switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
				CreateChallengeResponseCallbacks callback = new CreateChallengeResponseCallbacks(
						getActivity(), switcher, CreateChallengeFragment.this);
				presenter.submitClicked(callback);
			}
		});
		ChallengeDurationsResponseCallbacks callbacks = new ChallengeDurationsResponseCallbacks(
				getActivity(), this);
		// Until challengeDurationsLoaded runs, durationButton has no click listener, so tapping it
		// does nothing.
		apiClient.getCreateChallengeDurations(challengeType, callbacks);
	}

	@Override
	public void onResume() {
		super.onResume();
		analytics.logEvent("View_Create_Challenge");
	}

	@Override
	public String getActionBarTitle() {
		return getString(R.string.create_challenge);
	}

	@Override
	public String getDrawerSelection() {
		return getString(R.string.challenges_drawer_item);
	}

	@Override
	public boolean getDrawerIndicatorEnabled() {
		return false;
	}

	@Override
	public Class getParentFragmentClass() {
		// Up navigation leads back to the list of challenge types.
		return CreateChallengeIndexFragment.class;
	}

	@Override
	public void challengeDurationsLoaded(List<String> durations) {
		switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
		ChallengeDurationOnClickListener challengeDurationOnClickListener = new ChallengeDurationOnClickListener(
				getActivity(), durations, presenter);
		durationButton.setOnClickListener(challengeDurationOnClickListener);
	}

	@Override
	public void setStartText(String startText) {
		startDateValue.setText(startText);
	}

	@Override
	public void setDurationText(String durationText) {
		durationValue.setText(durationText);
	}

	@Override
	public void enableSubmit() {
		submitButton.setEnabled(true);
	}

	@Override
	public void disableSubmit() {
		submitButton.setEnabled(false);
	}

	@Override
	public void challengeCreated(String challengeId, boolean awardedPoints) {
		// Steps run in order: experience dialog, a toast only when points were awarded, analytics,
		// back to content, pop back to the entry named by getDrawerSelection(), then push the
		// details for challengeId.
		experienceDialogBuilder.show();
		if (awardedPoints) {
			Toast.makeText(getActivity(), R.string.create_challenge_success_message,
					Toast.LENGTH_SHORT).show();
		}
		analytics.logEvent("Challenge_Created");
		switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
		navigator.popBackStack(getDrawerSelection());
		navigator.swapToSubFragment(UserCreatedChallengeDetailsFragment
				.newInstance(challengeId));
	}

	/**
	 * Casts submitButton to TextView, so the layout's submit view must be a TextView or a subclass
	 * such as Button, or a ClassCastException follows.
	 */
	private void setSubmitButtonText(boolean isPrivate) {
		if (isPrivate) {
			((TextView) submitButton).setText(R.string.create_private_challenge);
		} else {
			((TextView) submitButton).setText(R.string.create_challenge);
		}
	}

	/**
	 * Only afterTextChanged does work, passing the whole current name to the presenter after every
	 * edit.
	 */
	private class ChallengeNameTextWatcher implements TextWatcher {
		private ChallengeFormPresenter presenter;

		public ChallengeNameTextWatcher(ChallengeFormPresenter presenter) {
			this.presenter = presenter;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			presenter.nameSet(s.toString());
		}
	}

	/**
	 * Static, so it keeps no reference to the fragment. The builder and adapter are made once per
	 * durations load and reused on every click.
	 */
	protected static class ChallengeDurationOnClickListener implements
			View.OnClickListener {
		private final ChallengeFormPresenter presenter;
		private final AlertDialog.Builder durationsDialog;
		private final ArrayAdapter<String> durationsAdapter;

		public ChallengeDurationOnClickListener(Context context,
				List<String> durations, ChallengeFormPresenter presenter) {
			this.presenter = presenter;
			durationsDialog = new AlertDialog.Builder(context);
			durationsAdapter = new ArrayAdapter<>(context,
					android.R.layout.select_dialog_item, durations);
		}

		@Override
		public void onClick(View v) {
			// which is the tapped row's position in the adapter, e.g. with durations ["1 week", "2
			// weeks"] tapping the second row passes "2 weeks" to durationSet.
			durationsDialog.setAdapter(durationsAdapter,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String text = durationsAdapter.getItem(which);
							presenter.durationSet(text);
						}
					});
			durationsDialog.create().show();
		}

	}

	/**
	 * One object serves as both the button's click listener and the dialog's date callback.
	 */
	protected static class ChallengeStartDateOnClickListener implements
			DatePickerDialog.OnDateSetListener, View.OnClickListener {
		private final ChallengeFormPresenter presenter;
		private final DatePickerDialog dateDialogue;

		public ChallengeStartDateOnClickListener(Context context,
				ChallengeFormPresenter presenter) {
			this.presenter = presenter;
			Calendar calendar = Calendar.getInstance();
			// Moves the calendar to tomorrow, which becomes both the dialog's initial date and its
			// minimum.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			// Calendar.MONTH is zero-based, as DatePickerDialog expects.
			dateDialogue = new DatePickerDialog(context, this,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			// Selectable start dates run from tomorrow to 29 days after that
			DatePicker datePicker = dateDialogue.getDatePicker();
			datePicker.setMinDate(calendar.getTimeInMillis());
			// Runs after the minimum has been read, so the same calendar can be moved on for the
			// maximum; both limits keep the current time of day.
			calendar.add(Calendar.DAY_OF_MONTH, 29);
			datePicker.setMaxDate(calendar.getTimeInMillis());
		}

		@Override
		public void onClick(View v) {
			dateDialogue.show();
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear arrives zero-based and is passed on unchanged.
			presenter.dateSet(year, monthOfYear, dayOfMonth);
		}
	}
}
