/*
 * Shows a form for setting one milestone of a given type. The type is read from the arguments
 * bundle and fills the header. onViewCreated then shows the spinner and asks the ApiClient for all
 * milestones, and milestonesLoaded picks the first one named "Fitness Habit" or "Start a new
 * habit". That milestone's parameters fill a list, and each starts out in configuredParameters
 * with its default value id. Tapping a row opens a dialog of allowed values, and the choice
 * overwrites that row's entry. The set button sends the milestone id together with the map, and
 * milestoneCreated shows a toast and pops back to the Milestones screen.
 */
package com.telmeria.vitalityapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.MilestoneParametersAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.milestones.CreateUserMilestoneRequestBody;
import com.telmeria.vitalityapp.api.milestones.CreateUserMilestoneResponseCallbacks;
import com.telmeria.vitalityapp.api.milestones.MilestonesResponseCallbacks;
import com.telmeria.vitalityapp.model.Milestone;
import com.telmeria.vitalityapp.model.MilestoneType;
import com.telmeria.vitalityapp.presenter.MilestoneTypePresenter;

import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectView;

public class AddMilestoneFormFragment extends NavigationFragment implements CreateUserMilestoneResponseCallbacks.Delegate, MilestonesResponseCallbacks.Delegate {

    @Inject
    ApiClient apiClient;

    @Inject
    MilestoneTypePresenter milestoneTypePresenter;

    /**
     * Maps a parameter id to the chosen allowed-value id. It is filled with defaults in
     * milestonesLoaded and changed by the dialogs, and the create request is built from it.
     */
    private HashMap<Integer, Integer> configuredParameters = new HashMap<Integer, Integer>();

    @InjectView(R.id.switcher)
    ViewSwitcher switcher;

    @InjectView(R.id.milestone_name)
    TextView nameView;

    @InjectView(R.id.milestone_description)
    TextView descriptionView;

    @InjectView(R.id.milestone_parameters)
    ListView parametersListView;

    @InjectView(R.id.milestone_points)
    TextView pointsView;

    @InjectView(R.id.set_milestone)
    View setMilestoneButton;

    @InjectView(R.id.milestone_point_award_frequency)
    TextView pointFrequencyView;

    private MilestoneType milestoneType;

    public static final String MILESTONE_TYPE = "fitness_habit";
    public static final String MILESTONE_NAME = "Fitness Habit";

    /**
     * Bound to the same view id as nameView, so the name set in milestonesLoaded replaces the type
     * name written earlier by populateHeader.
     */
    @InjectView(R.id.milestone_name)
    TextView milestoneNameView;

    private static final String MILESTONE_TYPE_ARGUMENT = "milestone_type";

    /**
     * The type travels in the arguments bundle, so onViewCreated reads it back also after the
     * fragment is recreated.
     */
    public static AddMilestoneFormFragment newInstance(MilestoneType milestoneType) {
        AddMilestoneFormFragment addMilestoneFormFragment = new AddMilestoneFormFragment();
        Bundle args = new Bundle();
        args.putSerializable(MILESTONE_TYPE_ARGUMENT, milestoneType);
        addMilestoneFormFragment.setArguments(args);
        return addMilestoneFormFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_milestone_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The type is set first because populateHeader and the icon lookup below both read
        // milestoneType.
        setMilestoneType((MilestoneType) getArguments().getSerializable(MILESTONE_TYPE_ARGUMENT));
        populateHeader();
        // The spinner stays visible until the callbacks object, which is given the same switcher,
        // reports back. Success arrives in milestonesLoaded because this fragment is passed as the
        // delegate.
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        apiClient.getMilestones(new MilestonesResponseCallbacks(getActivity(), switcher, this));

        ((ImageView) view.findViewById(R.id.milestone_icon)).setImageResource(milestoneTypePresenter.getIconResource(milestoneType.getType()));
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.logEvent("View_Add_Milestone");
    }

    @Override
    public String getActionBarTitle() {
        return "Set Milestone";
    }

    @Override
    public String getDrawerSelection() {
        return "Milestones";
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return false;
    }

    @Override
    public Class getParentFragmentClass() {
        return AddMilestoneIndexFragment.class;
    }

    @Override
    public void milestonesLoaded(List<Milestone> milestones) {
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
        final Milestone startHabitMilestone = findStartHabitMilestone(milestones);
        // Without a matching milestone there is nothing to set: the form shows no parameters and
        // its button does nothing.
        if (startHabitMilestone == null) {
            return;
        }

        milestoneNameView.setText(startHabitMilestone.getName());

        // Defaults are stored so that the request holds a value for every parameter even if the
        // user changes none. For example, parameters with ids 3 and 5 and default value ids 10 and
        // 20 give {3=10, 5=20}.
        setupParametersListView(startHabitMilestone);
        initializeParameterValueMap(startHabitMilestone);
        setMilestoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the spinner again while the create request runs. Success comes back
                // through milestoneCreated.
                switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
                CreateUserMilestoneResponseCallbacks callback = new CreateUserMilestoneResponseCallbacks(getActivity(), switcher, AddMilestoneFormFragment.this);
                // The body is built at tap time from the map as it stands then, so it reflects
                // every dialog choice made so far.
                CreateUserMilestoneRequestBody requestBody = new CreateUserMilestoneRequestBody(startHabitMilestone.getId(), configuredParameters);
                apiClient.createUserMilestone(requestBody, callback);
            }
        });
    }

    @Override
    public void milestoneCreated() {
        analytics.logEvent("Milestone_Created");
        Toast.makeText(getActivity(), R.string.milestone_created, Toast.LENGTH_SHORT).show();
        // Passes the drawer selection string "Milestones" to the navigator as the back stack
        // target.
        navigator.popBackStack(getDrawerSelection());
    }

    private void populateHeader() {
        nameView.setText(milestoneType.getName());
        descriptionView.setText(milestoneType.getDescription());
        // For example, 50 points renders as "50 points". The %s format accepts whatever type
        // getPoints returns.
        pointsView.setText(String.format("%s points", milestoneType.getPoints()));
        pointsView.setTypeface(null, Typeface.BOLD);
        pointFrequencyView.setText(milestoneType.getPointAwardFrequency());
    }

    private void initializeParameterValueMap(Milestone startHabitMilestone) {
        for (Milestone.Parameter parameter : startHabitMilestone.getParameters()) {
            configuredParameters.put(parameter.getId(), parameter.getDefaultParameterValueId());
        }
    }

    private void setupParametersListView(final Milestone startHabitMilestone) {
        parametersListView.setAdapter(new MilestoneParametersAdapter(getActivity(), startHabitMilestone.getParameters()));
        parametersListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Looks up the tapped parameter by its position in the adapter built from the same
                // parameter list.
                final Milestone.Parameter parameter = (Milestone.Parameter) parametersListView.getAdapter().getItem(position);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Each allowed value is shown as a plain dialog row, using its string form.
                final ArrayAdapter<Milestone.Parameter.AllowedValue> valueArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item, parameter.getAllowedValues());
                builder.setAdapter(valueArrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setValue(valueArrayAdapter.getItem(which));
                    }

                    private void setValue(Milestone.Parameter.AllowedValue item) {
                        // view is the tapped row, captured as final, so the chosen value is
                        // written straight into that row without rebinding the adapter.
                        TextView valueText = (TextView) view.findViewById(R.id.value);
                        // Replaces the default, or an earlier choice, stored under this parameter
                        // id.
                        configuredParameters.put(parameter.getId(), item.getId());
                        valueText.setText(item.getValue());
                    }
                });
                builder.setTitle(parameter.getQuestionText());
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });
    }

    private Milestone findStartHabitMilestone(List<Milestone> milestones) {
        for (Milestone milestone : milestones) {
            // Either of the two names matches, and the first match in list order wins. If the loop
            // finds none, null is returned.
            if (MILESTONE_NAME.equals(milestone.getName()) || "Start a new habit".equals(milestone.getName())) {
                return milestone;
            }
        }
        return null;
    }

    private void setMilestoneType(MilestoneType milestoneType) {
        this.milestoneType = milestoneType;
    }
}
