/*
 * Shows one milestone type and lets the user create it once a compatible device is connected.
 * Devices come from two asynchronous sources: the API's compatible-device list, started in
 * onViewCreated, and for the sleep_diary, weight_log and food_log types a Samsung Health
 * connection started in onResume. Each source clears only its own kind of entry from the shared
 * connectedDevices and unconnectedDevices lists before adding to them. Both report through
 * devicesLoadingFinished, whose isFinish flag holds back the list until the second report. The
 * set-milestone button is enabled only when a connected device exists; creation logs an event,
 * shows a toast and pops back to Milestones.
 */
package com.telmeria.vitalityapp.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.DevicesAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.hv_connect.HVConnectResponseCallbacks;
import com.telmeria.vitalityapp.api.milestones.CreateUserMilestoneRequestBody;
import com.telmeria.vitalityapp.api.milestones.CreateUserMilestoneResponseCallbacks;
import com.telmeria.vitalityapp.model.BaseListItem;
import com.telmeria.vitalityapp.model.Device;
import com.telmeria.vitalityapp.model.GenericSectionItem;
import com.telmeria.vitalityapp.model.MilestoneType;
import com.telmeria.vitalityapp.presenter.MilestoneTypePresenter;
import com.telmeria.vitalityapp.util.ImageLoader;
import com.telmeria.vitalityapp.util.SyncHealthAlarmManager;
import com.telmeria.vitalityapp.util.samsungHealth.SHealthUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import roboguice.inject.InjectView;

public class AddConnectedDeviceMilestoneFragment extends NavigationFragment implements
    HVConnectResponseCallbacks.Delegate, CreateUserMilestoneResponseCallbacks.Delegate, SHealthUtils.ConnectionDelegate, SHealthUtils.RequestPermissionSHealthDelegate {

  @InjectView(R.id.milestone_name) TextView nameView;
  @InjectView(R.id.milestone_description) TextView descriptionView;
  @InjectView(R.id.milestone_points) TextView pointsView;
  @InjectView(R.id.milestone_point_award_frequency) TextView pointFrequencyView;
  @InjectView(R.id.txt_disclaimer) TextView txtDisclaimer;
  @InjectView(R.id.set_milestone) View setMilestoneButton;
  @InjectView(R.id.device_list) ListView deviceList;
  @InjectView(R.id.device_help) TextView deviceHelpTextView;
  @InjectView(R.id.switcher) ViewSwitcher switcher;
  @Inject ApiClient apiClient;
  @Inject MilestoneTypePresenter milestoneTypePresenter;
  @Inject SHealthUtils sHealthUtils;

  private MilestoneType milestoneType;
  /**
   * Both lists are rebuilt in setupDevicesList before any load starts, so the callbacks can add to
   * them without null checks; Samsung Health entries go in at index 0.
   */
  private List<Device> connectedDevices;
  private List<Device> unconnectedDevices;
  /**
   * False until the first of the two loads reports, true afterwards.
   */
  private boolean isFinish;

  public static AddConnectedDeviceMilestoneFragment newInstance(MilestoneType milestoneType) {
    AddConnectedDeviceMilestoneFragment fragment = new AddConnectedDeviceMilestoneFragment();
    Bundle args = new Bundle();
    args.putSerializable("milestone_type", milestoneType);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onResume() {
    super.onResume();
    // For Samsung Health types the connection is the second load and reports through
    // onConnectionRequestFinished; for any other type this call is that report, so the API result
    // alone builds the list.
    if (isSHealthSupported()) {
      loadSHealthDevice();
    } else {
      devicesLoadingFinished();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    milestoneType = (MilestoneType) getArguments().getSerializable("milestone_type");
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.add_connected_device_milestone, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Both delegates are set here, before onResume starts any connection, so connection and
    // permission results reach this fragment.
    sHealthUtils.setConnectionDelegate(this);
    sHealthUtils.setPermissionSHealthDelegate(this);
    populateHeader();
    populateDeviceHelpText();
    populateDisclaimerText();
    setMilestoneButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        CreateUserMilestoneResponseCallbacks responseCallbacks =
            new CreateUserMilestoneResponseCallbacks(getActivity(), switcher, AddConnectedDeviceMilestoneFragment.this);
        // Creates the milestone by type id with an empty map of extra fields; the callbacks report
        // back to this fragment as their Delegate.
        apiClient.createUserMilestone(new CreateUserMilestoneRequestBody(milestoneType.getId(), new HashMap<>()), responseCallbacks);
      }
    });
    setupDevicesList();

    ImageView milestoneIcon = (ImageView) view.findViewById(R.id.milestone_icon);
    milestoneIcon.setImageResource(milestoneTypePresenter.getIconResource(milestoneType.getType()));
  }

  @Override
  public String getActionBarTitle() {
    return getString(R.string.set_milestone_title);
  }

  @Override
  public String getDrawerSelection() {
    return "Milestones";
  }

  @Override public boolean getDrawerIndicatorEnabled() {
    return false;
  }

  @Override
  public Class getParentFragmentClass() {
    return AddMilestoneIndexFragment.class;
  }

  @Override
  public void hvConnectLoaded(List<Device> connectedDevices, List<Device> unconnectedDevices) {
    // Removes only entries that are not Samsung Health, from an earlier API load, and keeps any
    // Samsung Health device that onConnectionRequestFinished already inserted, so the two sources
    // can arrive in either order; null lists from the API are skipped below.
    removeAchievemintDeviceFromList(this.connectedDevices);
    removeAchievemintDeviceFromList(this.unconnectedDevices);

    if (connectedDevices != null) {
      this.connectedDevices.addAll(connectedDevices);
    }

    if (unconnectedDevices != null) {
      this.unconnectedDevices.addAll(unconnectedDevices);
    }

    devicesLoadingFinished();
  }

  private void populateHeader() {
    nameView.setText(milestoneType.getName());
    descriptionView.setText(milestoneType.getDescription());
    // The point count is formatted into the milestone_points string and shown in bold.
    pointsView.setText(String.format(getString(R.string.milestone_points), milestoneType.getPoints()));
    pointsView.setTypeface(null, Typeface.BOLD);
    pointFrequencyView.setText(milestoneType.getPointAwardFrequency());
  }

  private void populateDeviceHelpText() {
    deviceHelpTextView.setText(milestoneTypePresenter.helpTextForMilestoneType(milestoneType.getType()));
  }

  private void populateDisclaimerText() {
    if (milestoneTypePresenter.showBottomDisclaimer(milestoneType.getType())) {
      txtDisclaimer.setText(milestoneTypePresenter.getDisclaimerText(milestoneType.getType()));
    } else {
      // INVISIBLE rather than GONE keeps the disclaimer's space in the layout.
      txtDisclaimer.setVisibility(View.INVISIBLE);
    }
  }

  private boolean hasItems(List list) {
    return list != null && !list.isEmpty();
  }

  @Override
  public void milestoneCreated() {
    analytics.logEvent("Milestone_Created");
    Toast.makeText(getActivity(), R.string.milestone_created, Toast.LENGTH_SHORT).show();
    // getDrawerSelection gives "Milestones", the back-stack entry to return to.
    navigator.popBackStack(getDrawerSelection());
  }

  @Override
  public void onConnectionRequestFinished(boolean samsungHealthAvailable) {
    // Old Samsung Health entries go first, so a repeated connection on each onResume doesn't add
    // the device twice.
    removeExistingSamsungHealthDeviceFromList();

    // If available, the device goes to the front of the connected list when this type's permission
    // is held, else to the front of the unconnected list; if unavailable, no entry is added.
    if (samsungHealthAvailable) {
      if (verifyPermissions()) {
        connectedDevices.add(0, sHealthUtils.getNewSHealthDevice(getActivity()));
      } else {
        unconnectedDevices.add(0, sHealthUtils.getNewSHealthDevice(getActivity()));
      }
    }
    devicesLoadingFinished();
  }

  private boolean isSHealthSupported() {
    return milestoneType.getType().equals("sleep_diary") || milestoneType.getType().equals("weight_log")
            || milestoneType.getType().equals("food_log");
  }

  /**
   * Maps the milestone type to its own permission check; any type outside the three yields false.
   */
  private boolean verifyPermissions() {
    boolean isPermitted = false;
    switch (milestoneType.getType()) {
      case "sleep_diary":
        isPermitted = sHealthUtils.hasSleepPermission();
        break;
      case "weight_log":
        isPermitted = sHealthUtils.hasWeightLogPermission();
        break;
      case "food_log":
        isPermitted = sHealthUtils.hasFoodLogPermission();
        break;
      default:
        break;
    }
    return isPermitted;
  }

  @Override
  public void onPermissionRequested() {
    // The sync alarm starts only when Samsung Health is connected and permissions are held; the
    // device list is not refreshed here.
    if (sHealthUtils.isSamsungHealthConnected() && sHealthUtils.hasPermissions()) {
      SyncHealthAlarmManager.startSHealthSyncAlarm(getActivity());
    }
  }

  private void removeExistingSamsungHealthDeviceFromList() {
    SHealthUtils.removeSHealthDeviceFromList(connectedDevices);
    SHealthUtils.removeSHealthDeviceFromList(unconnectedDevices);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Disconnects Samsung Health when the fragment is destroyed, balancing connectSHealth in
    // onResume.
    sHealthUtils.disconnectSHealth();
  }

  private void devicesLoadingFinished() {
    // If the API reports first, isFinish becomes true and nothing is drawn; the Samsung Health
    // report then draws. Later reports, such as one from a new onResume, redraw at once because
    // the flag stays true; isAdded skips drawing once detached, though the flag still flips.
    if (isFinish && isAdded()) {
      updateView();
    }
    isFinish = true;
  }

  private void setupDevicesList() {
    connectedDevices = new LinkedList<Device>();
    unconnectedDevices = new LinkedList<Device>();
    // Reset here so that, each time the view is recreated, the next two reports count again from
    // the start.
    isFinish = false;

    loadDevices();
  }

  private void loadDevices() {
    // The spinner stays up until updateView switches back to the content child.
    switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
    apiClient.compatibleDevices(milestoneType.getType(), new HVConnectResponseCallbacks(getActivity(), switcher, this));
  }

  private void loadSHealthDevice() {
    switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
    sHealthUtils.connectSHealth();
  }

  private void updateView() {
    switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
    List<BaseListItem> content = new ArrayList<>();

    // Enabled only with at least one connected device, which may be the Samsung Health entry; a
    // section header is added only for a group that has entries.
    if (hasItems(connectedDevices)) {
      content.add(new GenericSectionItem(getString(R.string.connected_devices_section_label)));
      content.addAll(connectedDevices);
      setMilestoneButton.setEnabled(true);
    } else {
      setMilestoneButton.setEnabled(false);
    }

    if (hasItems(unconnectedDevices)) {
      content.add(new GenericSectionItem(getString(R.string.unconnected_devices_section_label)));
      content.addAll(unconnectedDevices);
    }

    // Each rebuild creates a new adapter and a new ImageLoader.
    DevicesAdapter connectedDevicesAdapter = new DevicesAdapter(getActivity(), content, false, new ImageLoader());
    deviceList.setAdapter(connectedDevicesAdapter);

    deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseListItem baseListItem = (BaseListItem) parent.getAdapter().getItem(position);

        // item type 0 is a section header
        if (baseListItem.getItemType() == DevicesAdapter.DEVICE_SECTION_TYPE) return;

        Device device = (Device) baseListItem;
        // A Samsung Health row requests permissions from either section; other unconnected devices
        // open DeviceAuthorizationFragment, which gets this class and "Milestones"; a tap on any
        // other connected device does nothing.
        if (device.isSHealth()) {
          sHealthUtils.requestPermissions();
        } else if (baseListItem.getItemType() == DevicesAdapter.DEVICE_UNCONNECTED_TYPE) {
          navigator.swapToSubFragment(DeviceAuthorizationFragment.newInstance(device, AddConnectedDeviceMilestoneFragment.class, "Milestones"));
        }
      }
    });
  }

  /**
   * Removes in place, through the iterator, every device that is not Samsung Health, which avoids
   * a ConcurrentModificationException; a null list is left alone.
   */
  private void removeAchievemintDeviceFromList(List<Device> deviceList) {
    if (deviceList != null) {
      for (Iterator<Device> iterator = deviceList.iterator(); iterator.hasNext();) {
        Device device = iterator.next();
        if (!device.isSHealth()) {
          iterator.remove();
        }
      }
    }
  }
}
