/*
 * Shows one user milestone: a header built from the argument bundle that newInstance fills, then
 * device rows and history rows in a MilestoneDetailsAdapter. Two loads run side by side. One is
 * the milestone details request that answers in loadMilestoneDetails. The other starts in
 * onResume: a Samsung Health connection answered by connectionDelegate for three milestone types,
 * or an immediate finish for other types. devicesLoadingFinished works as a latch on isFinish, so
 * updateView runs only once both loads have reported. The menu restarts or deletes the milestone
 * through ChangeUserMilestoneCallbacks, and milestoneUpdated pops the back stack afterward.
 */
package com.telmeria.vitalityapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.MilestoneDetailsAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.milestones.ChangeUserMilestoneCallbacks;
import com.telmeria.vitalityapp.api.milestones.MilestoneDetailsResponse;
import com.telmeria.vitalityapp.api.milestones.MilestoneDetailsResponseCallback;
import com.telmeria.vitalityapp.api.milestones.PostMilestoneRequestBody;
import com.telmeria.vitalityapp.model.BaseListItem;
import com.telmeria.vitalityapp.model.Device;
import com.telmeria.vitalityapp.model.MilestoneDetailsHistory;
import com.telmeria.vitalityapp.model.TextListItem;
import com.telmeria.vitalityapp.model.UserMilestone;
import com.telmeria.vitalityapp.presenter.MilestoneDetailsPresenter;
import com.telmeria.vitalityapp.util.ApplicationsUtil;
import com.telmeria.vitalityapp.util.ImageLoader;
import com.telmeria.vitalityapp.util.samsungHealth.SHealthUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import roboguice.inject.InjectView;

public class MilestoneDetailsFragment extends NavigationFragment implements ChangeUserMilestoneCallbacks.Delegate,
        MilestoneDetailsResponseCallback.Delegate {

    // Constants
    private static final String MILESTONE_ID = "MILESTONE_ID";
    private static final String MILESTONE_NAME = "MILESTONE_NAME";
    private static final String MILESTONE_DESCRIPTION = "MILESTONE_DESCRIPTION";
    private static final String MILESTONE_DEADLINE = "MILESTONE_DEADLINE";
    private static final String MILESTONE_PROGRESS = "MILESTONE_PROGRESS";
    private static final String MILESTONE_MNEMONICS = "MILESTONE_MNEMONICS";
    private static final String MILESTONE_TYPE = "milestone_type";

    @Inject
    ApiClient apiclient;
    @Inject
    ApplicationsUtil applicationsUtil;
    @Inject
    MilestoneDetailsPresenter milestoneDetailsPresenter;
    @Inject
    AlertDialog.Builder alertDialogBuilder;
    @Inject
    SHealthUtils sHealthUtils;
    @Inject
    FragmentManager fragmentManager;

    // Injected Views
    @InjectView(R.id.content)
    ListView details;
    @InjectView(R.id.switcher)
    ViewAnimator switcher;

    //Servers responses
    private MilestoneDetailsResponse response;

    //Arguments
    private Bundle args;
    /**
     * Shared by both loads: server devices are appended to it, and the Samsung Health device is
     * inserted at index 0.
     */
    private List<Device> deviceList;

    private List<String> mnemonics;
    private int userMilestoneId;
    /**
     * False until the first of the two loads reports; the second report then triggers updateView.
     */
    private boolean isFinish;

    @Override
    public String getActionBarTitle() {
        return getString(R.string.milestone_details_actionbar_tittle);
    }

    @Override
    public String getDrawerSelection() {
        return null;
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return false;
    }

    @Override
    public Class getParentFragmentClass() {
        return MilestonesFragment.class;
    }

    public static MilestoneDetailsFragment newInstance(UserMilestone userMilestone) {
        MilestoneDetailsFragment fragment = new MilestoneDetailsFragment();
        Bundle bundle = new Bundle();

        // The milestone id is stored as an int, so a non-numeric id makes parseInt throw
        // NumberFormatException.
        bundle.putInt(MILESTONE_ID, Integer.parseInt(userMilestone.getId()));
        bundle.putString(MILESTONE_NAME, userMilestone.getName());
        bundle.putString(MILESTONE_DESCRIPTION, userMilestone.getDescription());
        bundle.putString(MILESTONE_DEADLINE, userMilestone.getDeadlineText());
        // Stored as a fraction that loadHeader scales by 100.
        bundle.putFloat(MILESTONE_PROGRESS, userMilestone.getProgress());
        bundle.putString(MILESTONE_MNEMONICS, userMilestone.getMnemonic());
        bundle.putString(MILESTONE_TYPE, userMilestone.getType());

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached for onViewCreated, loadHeader and loadHistory, which read it without a null
        // check.
        args = getArguments();
        if (args != null) {
            userMilestoneId = getArguments().getInt(MILESTONE_ID);
        }
        return inflater.inflate(R.layout.general_list_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sHealthUtils.setConnectionDelegate(connectionDelegate);
        // A mutable one-element list holding the milestone's mnemonic, which is sent with the
        // details request.
        mnemonics = new ArrayList<>(Collections.singletonList(args.getString(MILESTONE_MNEMONICS)));
        setupDevicesList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items left by other fragments so only the milestone menu shows.
        menu.clear();
        inflater.inflate(R.menu.milestone_overflow_menu, menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter is set only after loadHeader has added a header, so ListView has wrapped it
        // in a HeaderViewListAdapter; unwrapping it reaches the MilestoneDetailsAdapter and
        // refreshes its rows.
        if (details != null && details.getAdapter() != null) {
            ((MilestoneDetailsAdapter) ((HeaderViewListAdapter) details.getAdapter()).getWrappedAdapter())
                    .notifyDataSetChanged();
        }

        // Samsung Health types report through connectionDelegate; any other type reports its half
        // of the latch at once.
        if (isSHealthSupported(getArguments().getString(MILESTONE_TYPE))) {
            loadSHealthDevice();
        } else {
            devicesLoadingFinished();
        }
    }

    private boolean isSHealthSupported(String type) {
        // Only these three types count; the type must be non-null, or equals throws.
        return type.equals("sleep_diary") || type.equals("weight_log") || type
                .equals("food_log");
    }

    @Override
    public void loadMilestoneDetails(MilestoneDetailsResponse response) {
        this.response = response;
        // May be appended after the Samsung Health device if the connection finished first, which
        // keeps that device first.
        deviceList.addAll(response.getData().getDevices());
        devicesLoadingFinished();
    }

    private void loadHeader() {
        // The guard keeps a single header when updateView runs again on a later resume.
        if (details.getHeaderViewsCount() == 0) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View header = inflater.inflate(R.layout.milestone_details_header, details, false);
            ((TextView) header.findViewById(R.id.name)).setText(args.getString(MILESTONE_NAME));
            ((TextView) header.findViewById(R.id.description)).setText(args.getString(MILESTONE_DESCRIPTION));
            ((TextView) header.findViewById(R.id.deadline_text)).setText(args.getString(MILESTONE_DEADLINE));
            ((ProgressBar) header.findViewById(R.id.progress_bar))
                    .setProgress(Math.round(args.getFloat(MILESTONE_PROGRESS) * 100.0f));

            details.addHeaderView(header, null, false);
        }
    }

    private void loadHistory(List<MilestoneDetailsHistory> historyPoits, MilestoneDetailsAdapter adapter) {
        // A section title row always comes first, followed by either the history rows or one
        // placeholder row.
        adapter.addAll(new BaseListItem[] {
                new TextListItem(getString(R.string.header_history_formatter, args.getString(MILESTONE_NAME)), MilestoneDetailsAdapter.HEADER_TYPE)});

        // Both null and empty history show the placeholder row.
        if (historyPoits != null && historyPoits.size() != 0) {

            adapter.addAll(historyPoits);

        } else {
            adapter.addAll(new BaseListItem[] {
                    new TextListItem(getString(R.string.no_history_points_text), MilestoneDetailsAdapter.EMPTY_TYPE)});
        }
    }

    private SHealthUtils.ConnectionDelegate connectionDelegate = new SHealthUtils.ConnectionDelegate() {
        @Override
        public void onConnectionRequestFinished(boolean samsungHealthAvailable) {
            // Removes any earlier Samsung Health entry first, so repeated connections do not add
            // it twice.
            SHealthUtils.removeSHealthDeviceFromList(deviceList);
            if (samsungHealthAvailable && verifyPermissions(getArguments().getString(MILESTONE_TYPE))) {
                // Added only when Samsung Health is available and the permission for this type is
                // granted; index 0 puts it at the top.
                deviceList.add(0, sHealthUtils.getNewSHealthDevice(getActivity()));
            }
            devicesLoadingFinished();
        }
    };

    private boolean verifyPermissions(String type) {
        boolean hasPermissions = false;
        // Types not listed give false; a null type makes the string switch throw
        // NullPointerException.
        switch (type) {
            case "sleep_diary":
                hasPermissions = sHealthUtils.hasSleepPermission();
                break;
            case "weight_log":
                hasPermissions = sHealthUtils.hasWeightLogPermission();
                break;
            case "food_log":
                hasPermissions = sHealthUtils.hasFoodLogPermission();
                break;
            default:
                break;
        }
        return hasPermissions;
    }

    /*
     * Handle device onClick event
     */
    protected void onDeviceClicked(Device device) {
        // Opens the app if its package is installed; otherwise it opens the store page for that
        // package.
        if (applicationsUtil.isInstalled(device.getPackageName())) {
            applicationsUtil.openApplication(device.getPackageName(), null);
        } else {
            applicationsUtil.openPlayStore(device.getPackageName());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.restart_milestone:
                // The int id is turned into a string for the request body.
                apiclient.restartUserMilestone(new PostMilestoneRequestBody("" + userMilestoneId),
                        new ChangeUserMilestoneCallbacks(getActivity(), this));
                break;
            case R.id.delete_milestone:
                // Delete goes through a confirmation dialog, and the request is sent only from the
                // positive button.
                alertDialogBuilder
                        .setTitle(R.string.user_milestone_delete)
                        .setMessage(R.string.user_milestone_delete_message)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.delete_dialog_positive_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                apiclient.deleteUserMilestone(new PostMilestoneRequestBody("" + userMilestoneId),
                                        new ChangeUserMilestoneCallbacks(getActivity(), MilestoneDetailsFragment.this));
                            }
                        });
                alertDialogBuilder.show();
                break;
            default:
                break;
        }
        // Returns the superclass result even when one of the cases above handled the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void milestoneUpdated() {
        // Restart and delete both end here, returning to the previous screen.
        fragmentManager.popBackStack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with connectSHealth in loadSHealthDevice.
        sHealthUtils.disconnectSHealth();
    }

    private void devicesLoadingFinished() {
        // Suppose the server reply arrives first: isFinish becomes true. When Samsung Health then
        // finishes, updateView runs, but only if the fragment is still attached.
        if (isFinish && isAdded()) {
            updateView();
        }
        isFinish = true;
    }

    private void setupDevicesList() {
        // Resets the latch so each newly created view waits for both loads again.
        isFinish = false;
        deviceList = new ArrayList<>();
        loadDevices();
    }

    private void loadDevices() {
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        // The switcher goes to the callback along with this delegate, which receives
        // loadMilestoneDetails.
        apiclient.getMilestoneDetails(mnemonics, userMilestoneId,
                new MilestoneDetailsResponseCallback(getActivity(), switcher, this));
    }

    private void loadSHealthDevice() {
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        sHealthUtils.connectSHealth();
    }

    private void updateView() {
        if (response != null) {
            switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
            loadHeader();
            List content;
            // With no devices there is one EMPTY_TYPE row. Its text is blank when the server
            // device text is empty, and the no-devices string otherwise.
            if (deviceList.isEmpty()) {
                content = new ArrayList();
                if (TextUtils.isEmpty(response.getData().getDeviceText())) {
                    content.add(new TextListItem("",MilestoneDetailsAdapter.EMPTY_TYPE));
                } else {
                    content.add(new TextListItem(getString(R.string.milestone_device_empty_text),MilestoneDetailsAdapter.EMPTY_TYPE));
                }
            } else {
                content = new ArrayList<>();
                content.addAll(deviceList);
                // Set only when devices exist. The instanceof check ignores the header, section
                // and history rows, because position counts all rows through the wrapped adapter.
                details.setOnItemClickListener(
                        new ListView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                                Object item = details.getAdapter().getItem(position);
                                if (item instanceof Device) {
                                    onDeviceClicked((Device) item);
                                }
                            }
                        }
                );
            }

            // Device or empty rows go in at construction, and loadHistory appends the history
            // section after them.
            MilestoneDetailsAdapter adapter = new MilestoneDetailsAdapter(getActivity(), content,
                    response.getData().getDeviceText(), milestoneDetailsPresenter,new ImageLoader());
            loadHistory(response.getData().getHistoryPoits(), adapter);
            details.setAdapter(adapter);
        }
    }

}
