/*
 * Collects a team name for a challenge and asks the server to create the team. The challenge id
 * and optional extra text are stored in the arguments bundle by newInstance, read back in
 * onCreate, and used once the view exists in onViewCreated. A text watcher enables the create
 * button only while the name is non-empty. Pressing it shows the spinner and hands the request,
 * the switcher and this fragment to apiClient, whose callbacks later call challengeTeamCreated.
 * That method reports any points, pops the navigator's back stack and opens the new team's
 * details.
 */
package com.telmeria.vitalityapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.challenges.CreateChallengeTeamRequestBody;
import com.telmeria.vitalityapp.api.challenges.CreateChallengeTeamResponseCallbacks;

import roboguice.inject.InjectView;

public class CreateChallengeTeamFragment extends NavigationFragment implements CreateChallengeTeamResponseCallbacks.Delegate {
    @Inject ApiClient apiClient;
    @InjectView(R.id.switcher) ViewSwitcher switcher;
    @InjectView(R.id.team_name) EditText teamNameView;
    @InjectView(R.id.additional_information) TextView additionalInformationView;
    @InjectView(R.id.cancel) TextView cancelButton;
    @InjectView(R.id.create_team) TextView createButton;
    private InputMethodManager imm;

    /**
     * Bundle key shared by newInstance and onCreate, so the challenge id written at creation is
     * the one read back.
     */
    public static final String CHALLENGE_ID_ARGUMENT = "challenge_id";
    private static final String ADDITIONAL_INFORMATION_ARGUMENT = "additional_information";

    private String challengeId;
    private String additionalInformation;

    /**
     * Keeping both values in the arguments bundle rather than in fields lets Android restore them
     * when it recreates the fragment. A null additionalInformation is allowed;
     * setupAdditionalInformation then hides its view.
     */
    public static CreateChallengeTeamFragment newInstance(String challengeId, String additionalInformation) {
        CreateChallengeTeamFragment fragment = new CreateChallengeTeamFragment();

        Bundle arguments = new Bundle();
        arguments.putString(CHALLENGE_ID_ARGUMENT, challengeId);
        arguments.putString(ADDITIONAL_INFORMATION_ARGUMENT, additionalInformation);
        fragment.setArguments(arguments);

        return  fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is used without a null check, so the fragment must be built through
        // newInstance; a missing key yields null.
        challengeId = getArguments().getString(CHALLENGE_ID_ARGUMENT, null);
        additionalInformation = getArguments().getString(ADDITIONAL_INFORMATION_ARGUMENT, null);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.create_team, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cached here because both the focus listener below and the keyboard request at the end of
        // this method need it.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        setupAdditionalInformation();

        teamNameView.addTextChangedListener(new TeamNameTextWatcher(createButton));

        createButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {
                // The spinner is shown before the request starts, and the same switcher is passed
                // to the callbacks object.
                switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
                // The name is read at click time and is not trimmed, so a name of only spaces such
                // as " " is sent as it is.
                String teamName = teamNameView.getText().toString();
                apiClient.createChallengeTeam(
                        new CreateChallengeTeamRequestBody(challengeId, teamName),
                        new CreateChallengeTeamResponseCallbacks(getActivity(), switcher,  CreateChallengeTeamFragment.this)
                );
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel just forwards to the activity's back handling, so it leaves the screen
                // the same way the back key does.
                getActivity().onBackPressed();
            }
        });

        teamNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            // Hides the keyboard as soon as the name field loses focus, using the window token of
            // the fragment's root view.
            if(!hasFocus){
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
        });

        // Focus has to reach the field before showSoftInput, which works on the focused view;
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        teamNameView.requestFocus();
        imm.showSoftInput(teamNameView, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.logEvent("View_Create_Challenge_Team");
    }

    private void setupAdditionalInformation() {
        // A null or empty string hides the view with GONE, so it takes no space in the layout.
        if(additionalInformation == null || additionalInformation.isEmpty()) {
            additionalInformationView.setVisibility(View.GONE);
        } else {
            additionalInformationView.setText(additionalInformation);
        }
    }

    public String getActionBarTitle() {
        return getString(R.string.create_challenge_team_title);
    }

    public String getDrawerSelection() {
        return "Challenges";
    }

    public boolean getDrawerIndicatorEnabled() {
        return false;
    }

    public Class getParentFragmentClass() {
        return ChallengeEnrollingFragment.class;
    }


    /**
     * Points above zero show a toast, while zero or a negative count shows nothing. The back stack
     * is popped to the "Challenges" drawer selection before the details screen for challengeId and
     * the returned teamId is swapped in.
     */
    public void challengeTeamCreated(String teamId, int vitalityPointsAwarded) {
        if (vitalityPointsAwarded > 0)
            Toast.makeText(getActivity(), R.string.challenge_joined_points_awarded, Toast.LENGTH_LONG).show();

        analytics.logEvent("Challenge_Team_Created");

        navigator.popBackStack(getDrawerSelection());
        navigator.swapToSubFragment(MyChallengeTeamDetailsFragment.newInstance(challengeId, teamId));
    }

    /**
     * Static, so it keeps only the button it toggles and holds no reference to the fragment.
     */
    private static class TeamNameTextWatcher implements TextWatcher {
        private TextView button;

        public TeamNameTextWatcher(TextView button) {
            this.button = button;
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            // An empty field ("") disables the button, and any text at all, for example "a",
            // enables it.
            button.setEnabled(!editable.toString().isEmpty());
        }
    }
}
