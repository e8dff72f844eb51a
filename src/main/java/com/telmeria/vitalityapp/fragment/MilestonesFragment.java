/*
 * Shows the user's milestones and lets them act on each one. The switcher starts on the spinner
 * while apiClient loads the milestones; userMilestonesLoaded then shows either the empty view or a
 * list. The list holds an add header, the in-progress rows, then a "completed" text row and the
 * completed rows. Tapping an in-progress row opens its details, and tapping a pending row opens
 * the photo picker; the chosen photo comes back through onActivityResult, where it is saved and
 * submitted. Delete and restart from the context menu, and successful submissions, all reload the
 * list through makeUserMilestoneRequest. SharedPreferences carry the pending milestone id across
 * the picker, as well as the first-visit flag.
 */
package com.telmeria.vitalityapp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.UserMilestoneAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.api.milestones.ChangeUserMilestoneCallbacks;
import com.telmeria.vitalityapp.api.milestones.PostMilestoneRequestBody;
import com.telmeria.vitalityapp.api.milestones.UserMilestonesClaimPointsResponse;
import com.telmeria.vitalityapp.api.milestones.UserMilestonesResponseCallbacks;
import com.telmeria.vitalityapp.model.TextListItem;
import com.telmeria.vitalityapp.model.UserMilestone;
import com.telmeria.vitalityapp.service.UserMilestonePictureProofManager;
import com.telmeria.vitalityapp.util.CompletedPositionStrategy;
import com.telmeria.vitalityapp.util.ImageLoader;
import com.telmeria.vitalityapp.util.PhotoPickerManager;
import com.telmeria.vitalityapp.view.PhotoPickerDialogBuilder;

import java.util.List;

import roboguice.inject.InjectView;

public class MilestonesFragment extends NavigationFragment implements ChangeUserMilestoneCallbacks.Delegate, UserMilestonesResponseCallbacks.Delegate, PhotoPickerManager.PhotoProofClickListener {
    /**
     * Switcher child that holds the empty-milestones view, beside the spinner and content indices
     * from Constants.
     */
    public static final int EMPTY_VIEW_INDEX = 2;
    /**
     * Added to the in-progress count to get the list position of the first completed row: position
     * 0 is the header view, in-progress rows take 1..n, the "completed" text row is n+1, and
     * completed rows start at n+2.
     */
    public static final int LIST_HEADER_OFFSET = 2;
    @InjectView(R.id.content)
    ListView content;
    @InjectView(R.id.switcher)
    ViewAnimator switcher;
    @InjectView(R.id.add_milestone)
    View addMilestoneView;
    @Inject
    PhotoPickerManager photoPickerManager;
    private UserMilestone lastClickedMilestone;
    @Inject
    PhotoPickerDialogBuilder photoPickerDialogBuilder;
    @Inject
    SharedPreferences sharedPreferences;
    private UserMilestoneAdapter milestonesAdapter;
    @Inject
    ApiClient apiClient;

    @Inject
    UserMilestonePictureProofManager userMilestonePictureProofManager;
    @Inject
    ImageLoader imageLoader;
    @Inject
    CompletedPositionStrategy completedPositionStrategy;

    public static MilestonesFragment newInstance() {
        return new MilestonesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.milestones, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment with the picker manager and hands the same manager to the dialog
        // builder, so photos picked from the dialog reach this screen.
        photoPickerManager.setPhotoProofClickListener(this);
        photoPickerDialogBuilder.setPhotoPickerManager(photoPickerManager);
        // The spinner stays up until the UserMilestonesResponseCallbacks built in
        // makeUserMilestoneRequest switch the view.
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        makeUserMilestoneRequest();
        content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter from content.getAdapter() counts the added header view, so position
                // is the same list position that getItemAtPosition and completedPositionStrategy
                // use.
                onMilestoneCardClicked((UserMilestone) content.getAdapter().getItem(position));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.logEvent("View_Milestones");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The context menu gets items only for rows before the completed position, so completed
        // milestones offer no delete or restart.
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        if (completedPositionStrategy.isNotCompleted(position)) {
            getActivity().getMenuInflater().inflate(R.menu.milestone_overflow_menu, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The spinner is shown before the request, and a successful change reloads the list
        // through milestoneUpdated.
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        int milestonePosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        UserMilestone milestone = (UserMilestone) content.getItemAtPosition(milestonePosition);

        // The action is picked by comparing the item title with the delete string; any other item
        // restarts the milestone.
        if (getString(R.string.user_milestone_delete).equals(item.getTitle())) {
            apiClient.deleteUserMilestone(new PostMilestoneRequestBody(milestone.getId()), new ChangeUserMilestoneCallbacks(getActivity(), this));
        } else {
            apiClient.restartUserMilestone(new PostMilestoneRequestBody(milestone.getId()), new ChangeUserMilestoneCallbacks(getActivity(), this));
        }
        return true;
    }

    @Override
    public String getActionBarTitle() {
        return "Milestones";
    }

    @Override
    public String getDrawerSelection() {
        return "Milestones";
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return true;
    }

    @Override
    public Class getParentFragmentClass() {
        return null;
    }

    @Override
    public void userMilestonesLoaded(List<UserMilestone> inProgressMilestones, List<UserMilestone> completedMilestones) {
        if (isNullOrEmpty(inProgressMilestones) && isNullOrEmpty(completedMilestones)) {
            displayEmptyMilestonesView();
        } else {
            // For example, 3 in-progress milestones set the completed position to 3 + 2 = 5; with
            // none in progress, completed rows start at 2.
            completedPositionStrategy.setCompletedPosition((inProgressMilestones == null ? 0 : inProgressMilestones.size()) + LIST_HEADER_OFFSET);
            displayContent(inProgressMilestones, completedMilestones);
        }

        // The first-visit check runs after every load, empty or not, but showInformativeDialog
        // stores the flag, so the dialog appears once.
        if (firstVisit()) {
            showInformativeDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result except cancel is treated as a chosen photo for the milestone whose id
        // onMilestoneCardClicked persisted; it is read back, since a recreated fragment has no
        // lastClickedMilestone.
        if (resultCode != Activity.RESULT_CANCELED) {
            switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
            final String imagePath = photoPickerManager.handleIntent(requestCode, intent, sharedPreferences);
            userMilestonePictureProofManager.save(imagePath);
            // Redraws the rows so the saved proof picture appears before the submission returns. A
            // recreated fragment has no rows yet; its first load draws the picture.
            if (milestonesAdapter != null) {
                milestonesAdapter.notifyDataSetChanged();
            }

            apiClient.submitMilestone(
                    new PostMilestoneRequestBody(sharedPreferences.getString(UserMilestonePictureProofManager.USERMILESTONE_ID, null)),
                    new ViewSwitchingCallbacksWithFailure<UserMilestonesClaimPointsResponse>(getActivity(), switcher) {
                        @Override
                        public void onSuccess(UserMilestonesClaimPointsResponse response) {
                            // Reloads the list so the claimed milestone shows its new state; the
                            // optional prompt from the response is shown as a short toast.
                            makeUserMilestoneRequest();
                            if (response.getPrompt() != null) {
                                Toast.makeText(context, response.getPrompt(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );
        }
    }

    private boolean isNullOrEmpty(List lst) {
        return lst == null || lst.isEmpty();
    }

    /**
     * The callbacks receive the switcher and this delegate, and results arrive in
     * userMilestonesLoaded.
     */
    private void makeUserMilestoneRequest() {
        apiClient.getUserMilestones(new UserMilestonesResponseCallbacks(getActivity(), switcher, this));
    }

    private void displayEmptyMilestonesView() {
        switcher.setDisplayedChild(EMPTY_VIEW_INDEX);
        // The empty view has its own add button, which is wired to the same add screen as the list
        // header.
        setClickListeners(addMilestoneView);
    }

    private void displayContent(List<UserMilestone> inProgressMilestones, List<UserMilestone> completedMilestones) {
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);

        // A fresh adapter is built on each load, so the rows from an earlier load are dropped
        // rather than merged.
        milestonesAdapter = new UserMilestoneAdapter(getActivity(), imageLoader, userMilestonePictureProofManager);
        // The header is added before setAdapter and is kept in order: header, in-progress rows,
        // completed text row, completed rows, matching the positions from LIST_HEADER_OFFSET.
        addHeaderToAdapter();
        populateInProgressMilestones(inProgressMilestones);
        populateCompletedMilestones(completedMilestones);
        registerForContextMenu(content);
        content.setAdapter(milestonesAdapter);
    }

    private void populateCompletedMilestones(List<UserMilestone> completed) {
        if (!isNullOrEmpty(completed)) {
            // The text row is added only when completed milestones exist, and it lands one
            // position before the completed position.
            milestonesAdapter.add(new TextListItem(getActivity().getString(R.string.completed), UserMilestoneAdapter.HEADER_TYPE));
            milestonesAdapter.addAll(completed);
        }
    }

    private void populateInProgressMilestones(List<UserMilestone> nonCompleted) {
        if (!isNullOrEmpty(nonCompleted)) {
            milestonesAdapter.addAll(nonCompleted);
        }
    }

    private void addHeaderToAdapter() {
        // The ListView keeps its header views across reloads, so this check stops a second header
        // from being added each time the list is refreshed.
        if (content.getHeaderViewsCount() == 0) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View header = inflater.inflate(R.layout.milestones_header, content, false);
            setClickListeners(header.findViewById(R.id.add_milestone));
            // The header is added as not selectable, so item clicks fire only for rows below it.
            content.addHeaderView(header, null, false);
        }
    }


    private boolean firstVisit() {
        // This is true until showInformativeDialog writes the flag.
        return !sharedPreferences.getBoolean("milestones_visited", false);
    }

    private void showInformativeDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.milestones_are_goals)
                .setNeutralButton(android.R.string.ok, null)
                .show();
        // The flag is stored as soon as the dialog is shown, not when it is dismissed.
        sharedPreferences.edit().putBoolean("milestones_visited", true).apply();
    }

    private void setClickListeners(View addMilestoneButton) {
        addMilestoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the list header button and the empty view button open the add-milestone
                // index screen.
                navigator.swapToSubFragment(AddMilestoneIndexFragment.newInstance());
            }
        });
    }

    @Override
    public void milestoneUpdated() {
        // Called by ChangeUserMilestoneCallbacks after a delete or restart, so the list reflects
        // the change.
        makeUserMilestoneRequest();
    }

    public void onMilestoneCardClicked(UserMilestone milestone) {
        // Item types other than in-progress and pending fall through and do nothing.
        switch (milestone.getItemType()) {
            case UserMilestoneAdapter.IN_PROGRESS_TYPE:
                navigator.swapToSubFragment(MilestoneDetailsFragment.newInstance(milestone));
                break;
            case UserMilestoneAdapter.PENDING_TYPE:
                lastClickedMilestone = milestone;
                // The id is persisted as well as kept in lastClickedMilestone, before the picker
                // leaves this screen, so onActivityResult can read it back in a recreated fragment.
                sharedPreferences.edit().putString(UserMilestonePictureProofManager.USERMILESTONE_ID, milestone.getId()).apply();
                photoPickerDialogBuilder.showDialog();
                break;
        }
    }

}
