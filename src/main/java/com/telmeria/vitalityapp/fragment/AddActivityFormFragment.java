/*
 * Shows a points-claim form for one HVActivity passed in the fragment arguments, and submits it to
 * the API. onCreate reads the activity and builds the ActivityForm that collects chosen values,
 * with this fragment as its listener so that allItemsSelected can enable the submit button.
 * setupActivity fills the list with a non-selectable header, one row per parameter and a last
 * photo-proof row; a row click opens a value list, a date picker or the photo picker. Date and
 * photo results come back through separate callbacks, so the clicked row's adapter index waits in
 * parameterPosition until they arrive. A successful submit shows a toast and pops back to the
 * Activities entry.
 */
package com.telmeria.vitalityapp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.ActivityParametersAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.PostResponse;
import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.api.activities.ClaimPointsRequestBody;
import com.telmeria.vitalityapp.model.BaseListItem;
import com.telmeria.vitalityapp.model.HVActivity;
import com.telmeria.vitalityapp.presenter.ActivitiesTypePresenter;
import com.telmeria.vitalityapp.util.DateFormatter;
import com.telmeria.vitalityapp.util.ImageLoader;
import com.telmeria.vitalityapp.util.PhotoPickerManager;
import com.telmeria.vitalityapp.util.SharedPreferencesUtil;
import com.telmeria.vitalityapp.view.PhotoPickerDialogBuilder;

import java.util.Calendar;
import java.util.Date;

import roboguice.inject.InjectView;

public class AddActivityFormFragment extends NavigationFragment implements DatePickerDialog.OnDateSetListener,
    AdapterView.OnItemClickListener, ActivityForm.AllItemSelectedListener,
    PhotoPickerManager.PhotoProofClickListener {

  /**
   * Bundle key under which newInstance stores the activity and onCreate reads it back; both sides
   * must use this same key.
   */
  private static final String HV_ACTIVITY = "hv-activity";
  @InjectView(R.id.add_activity_listView) ListView listView;
  @InjectView(R.id.submit) TextView submitActivity;
  @InjectView(R.id.content) View content;
  @Inject ActivitiesTypePresenter activitiesTypePresenter;
  @Inject ApiClient apiClient;
  @Inject ImageLoader imageLoader;
  @Inject PhotoPickerManager photoPickerManager;
  @Inject PhotoPickerDialogBuilder photoPickerDialogBuilder;
  @Inject SharedPreferences sharedPreferences;
  @Inject SharedPreferencesUtil sharedPreferencesUtil;
  @InjectView(R.id.switcher) ViewSwitcher switcher;

  /**
   * Read from the arguments in onCreate, so the fragment must be created through newInstance;
   * without arguments getArguments returns null and onCreate fails.
   */
  private HVActivity hvActivity;
  private ActivityParametersAdapter adapter;
  /**
   * Adapter index (not ListView position, which also counts the header) of the row whose date or
   * photo picker is open; onDateSet and setActivityThumb read it later, so if another such row is
   * clicked before the result arrives, the result goes to that later row.
   */
  private int parameterPosition;
  private ActivityForm activityForm;

  public static AddActivityFormFragment newInstance(HVActivity hvActivity) {
    AddActivityFormFragment addActivityFormFragment = new AddActivityFormFragment();
    Bundle args = new Bundle();
    args.putSerializable(HV_ACTIVITY, hvActivity);
    addActivityFormFragment.setArguments(args);
    return addActivityFormFragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.add_activity_form, container, false);
  }

  /**
   * Callback from the ActivityForm built in onCreate; it only enables the button, and nothing in
   * this class disables it again.
   */
  @Override public void allItemsSelected() {
    submitActivity.setEnabled(true);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Starts on the form content; only the submit click switches to the spinner child.
    switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
    setupActivity();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result other than a cancel goes to photoPickerManager, which turns the request code and
    // data into a photo path; a null path leaves the photo row unchanged.
    if (resultCode != Activity.RESULT_CANCELED) {
      String activityPhotoPath = photoPickerManager.handleIntent(requestCode, data, sharedPreferences);
      setActivityThumb(activityPhotoPath);
    }
  }

  @Override public String getActionBarTitle() {
    return "Add Activity";
  }

  @Override
  public String getDrawerSelection() {
    return "Activities";
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    hvActivity = (HVActivity) getArguments().getSerializable(HV_ACTIVITY);
    // The form gets this fragment as its AllItemSelectedListener and must exist before the submit
    // listener builds a ClaimPointsRequestBody from it.
    activityForm = new ActivityForm(this, hvActivity);
  }

  @Override public boolean getDrawerIndicatorEnabled() {
    return false;
  }

  @Override
  public Class getParentFragmentClass() {
    return ActivitiesFragment.class;
  }

  private void setupActivity() {
    // The header is added before listView.setAdapter, the order that older ListView versions
    // require for header views.
    buildHeader();
    adapter = new ActivityParametersAdapter(getActivity(), imageLoader);
    adapter.addAll(hvActivity.getParameters());
    // Default audit reminder, replaced by the h1cas wording when sharedPreferencesUtil reports
    // membership; both strings are HTML and render to a Spanned.
    Spanned photoAuditReminder = Html.fromHtml(getResources().getString(R.string.photo_audit_warning));
    if (sharedPreferencesUtil.isH1CASMember()) {
      photoAuditReminder = Html.fromHtml(getResources().getString(R.string.h1cas_photo_audit_warning));
    }
    // Added after all parameters, so the photo-proof row is the last adapter row; it carries the
    // activity's instructions and the chosen reminder.
    adapter.add(new HVActivity.PhotoProof(hvActivity.getInstructions(), photoAuditReminder));

    submitActivity.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The request body is built from activityForm at click time, so it holds whatever values
        // have been selected by then.
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        apiClient.submitActivity(new ClaimPointsRequestBody(activityForm), new SubmitActivityCallback());
      }
    });

    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
  }

  private void buildHeader() {
    // The count check stops a repeat call from stacking a second header on the same ListView.
    if (listView.getHeaderViewsCount() == 0) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      View header = inflater.inflate(R.layout.add_activity_form_header, listView, false);
      TextView activityNameView = (TextView) header.findViewById(R.id.activities_name);
      TextView activityDescriptionView = (TextView) header.findViewById(R.id.activities_description);
      TextView activityPointsView = (TextView) header.findViewById(R.id.activities_points_text);
      ImageView activitiesIcon = (ImageView) header.findViewById(R.id.activities_icon);

      activityNameView.setText(hvActivity.getName());
      activityDescriptionView.setText(hvActivity.getDescription());
      activityPointsView.setText(Html.fromHtml(
          activitiesTypePresenter.getFormattedActivitiesFooter(hvActivity.getPoints_text())));
      activitiesIcon.setImageResource(activitiesTypePresenter.getIconResource(hvActivity.getIcon_name()));
      // isSelectable false makes the header unclickable, so onItemClick only gets parameter and
      // photo rows.
      listView.addHeaderView(header, null, false);
    }
  }

  @Override public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
    // getItemAtPosition takes the ListView position, which includes the header, while
    // adapter.getPosition(item) below gives the adapter index the adapter setters expect; with one
    // header, ListView position 3 is adapter index 2.
    final BaseListItem item = (BaseListItem) listView.getItemAtPosition(position);
    // item types: 0 = value picker, 1 = date, 2 = photo proof
    switch (item.getItemType()) {
      case ActivityParametersAdapter.DATE_PARAMETER_TYPE:
        final HVActivity.Parameter dateParameter = (HVActivity.Parameter) item;
        parameterPosition = adapter.getPosition(item);
        displayDatePicker(dateParameter.getName());
        break;
      case ActivityParametersAdapter.DEFAULT_PARAMETER_TYPE:
        final HVActivity.Parameter defaultParameter = (HVActivity.Parameter) item;
        // The dialog lists this parameter's values; select_dialog_item shows each one through its
        // toString.
        final ArrayAdapter<HVActivity.Parameter.Value> valueArrayAdapter =
            new ArrayAdapter<>(
                view.getContext(),
                android.R.layout.select_dialog_item,
                defaultParameter.getValues());

        displayAlertDialog(defaultParameter.getName(), valueArrayAdapter, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            HVActivity.Parameter.Value value = valueArrayAdapter.getItem(which);
            // The position is looked up from the captured item when a value is tapped; the choice
            // goes to the adapter for display and to activityForm, with the value id as a string
            // followed by its text, in the same order the date path uses for submit and display
            // forms.
            adapter.setSelectedValue(value, adapter.getPosition(item));
            activityForm.onParameterSelected(Integer.toString(value.getId()), value.getValue(), defaultParameter.getId(), defaultParameter.getName());
          }
        });
        break;
      case ActivityParametersAdapter.PHOTO_PROOF_TYPE:
        parameterPosition = adapter.getPosition(item);
        // This fragment is registered before the dialog opens; the chosen photo itself returns
        // through onActivityResult.
        photoPickerManager.setPhotoProofClickListener(this);
        photoPickerDialogBuilder.setPhotoPickerManager(photoPickerManager);
        photoPickerDialogBuilder.showDialog();
        break;
    }
  }

  private void displayDatePicker(String title) {
    // One Calendar serves both uses: the dialog's starting date is read first, then the same
    // instance is moved back one year for the minimum.
    final Calendar calendar = Calendar.getInstance();
    DatePickerDialog dialog =
        new DatePickerDialog(
          getContext(),
          this,
          calendar.get(Calendar.YEAR),
          calendar.get(Calendar.MONTH),
          calendar.get(Calendar.DAY_OF_MONTH));

    if (dialog.getDatePicker() != null) {
      DatePicker datePicker = dialog.getDatePicker();
      Date currentDate = new Date();
      // The selectable range runs from the same day one year ago up to the current moment.
      datePicker.setMaxDate(currentDate.getTime());

      calendar.add(Calendar.YEAR, -1);
      datePicker.setMinDate(calendar.getTime().getTime());
    }

    dialog.setTitle(title);
    dialog.show();
  }

  private void displayAlertDialog(String title, ArrayAdapter<HVActivity.Parameter.Value> valueArrayAdapter, DialogInterface.OnClickListener onClickListener) {
    new AlertDialog.Builder(getContext()).setTitle(title).setAdapter(valueArrayAdapter, onClickListener).show();
  }

  @Override public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    // parameterPosition was set by the date row's click, so the item there is a Parameter; the
    // same date goes to activityForm in submit and display formats and to the adapter in display
    // format.
    HVActivity.Parameter parameter = (HVActivity.Parameter) adapter.getItem(parameterPosition);
    activityForm.onParameterSelected(DateFormatter.formatForSubmit(year, monthOfYear, dayOfMonth), DateFormatter.formatForDisplay(year, monthOfYear, dayOfMonth), parameter.getId(), parameter.getName());
    adapter.setSelectedDate(DateFormatter.formatForDisplay(year, monthOfYear, dayOfMonth), parameterPosition);
  }

  private void activityCreated() {
    Toast.makeText(getActivity(), R.string.activity_created_points_awarded, Toast.LENGTH_SHORT).show();
    // Pops back to the "Activities" back-stack entry, the same name getDrawerSelection returns.
    navigator.popBackStack("Activities");
  }

  private void setActivityThumb(String imageUrl) {
    // A null path from handleIntent is ignored, so no empty photo proof is recorded.
    if (imageUrl != null) {
      adapter.setPhotoProof(imageUrl, parameterPosition, activityForm);
    }
  }

  /**
   * Passes the activity and switcher to ViewSwitchingCallbacksWithFailure; only onSuccess is
   * overridden here, and it ends in activityCreated.
   */
  private class SubmitActivityCallback extends ViewSwitchingCallbacksWithFailure<PostResponse> {

    public SubmitActivityCallback() {
      super(AddActivityFormFragment.this.getActivity(), AddActivityFormFragment.this.switcher);
    }

    @Override public void onSuccess(PostResponse response) {
      activityCreated();
    }
  }
}
