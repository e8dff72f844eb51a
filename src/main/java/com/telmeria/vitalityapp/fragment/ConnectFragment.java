/*
 * Shows the user's devices in a connected section and an unconnected section, built from two
 * separate sources: the server device list requested through apiClient and the SHealth entry
 * produced by sHealthUtils. Both loads write into the shared connectedDevices and
 * unconnectedDevices lists and then call devicesLoadingFinished, which redraws only from the
 * second completion onward, so the first screen waits for both. Tapping a connected device starts
 * a disconnect or permission dialog chosen by the device's kind, and tapping an unconnected one
 * opens its details. Each resume asks sHealthUtils to connect again, and the answer comes back
 * through the connection delegate callback, which redraws the list.
 */
package com.telmeria.vitalityapp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.DevicesAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.hv_connect.DisconnectDeviceRequestBody;
import com.telmeria.vitalityapp.api.hv_connect.DisconnectDeviceResponseCallbacks;
import com.telmeria.vitalityapp.api.hv_connect.HVConnectResponseCallbacks;
import com.telmeria.vitalityapp.model.BaseListItem;
import com.telmeria.vitalityapp.model.Device;
import com.telmeria.vitalityapp.model.GenericSectionItem;
import com.telmeria.vitalityapp.util.ImageLoader;
import com.telmeria.vitalityapp.util.SyncHealthAlarmManager;
import com.telmeria.vitalityapp.util.samsungHealth.SHealthUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import roboguice.inject.InjectView;

public class ConnectFragment extends NavigationFragment implements DisconnectDeviceResponseCallbacks.Delegate,
SHealthUtils.RequestPermissionSHealthDelegate, HVConnectResponseCallbacks.Delegate,SHealthUtils.ConnectionDelegate {

	@InjectView(R.id.content)
	ListView hvConnectView;

	@InjectView(R.id.switcher)
	ViewSwitcher switcher;
	/**
	 * Taken from the host activity in onAttach; addHeader uses it to inflate the list header.
	 */
	private LayoutInflater inflater;

	@Inject
	ApiClient apiClient;

	/**
	 * Created empty in setupDevicesList and filled by both loading callbacks; an SHealth entry,
	 * when present, is kept at index 0.
	 */
	private List<Device> connectedDevices;
	private List<Device> unconnectedDevices;
	@Inject
	SHealthUtils sHealthUtils;

	/**
	 * Becomes true when the first of the two loads completes and is reset only in
	 * setupDevicesList, so every later completion (after a resume or a disconnect) redraws at
	 * once.
	 */
	private boolean isFinish;

	public static ConnectFragment newInstance() {
		return new ConnectFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hv_connect, container, false);
	}

	@Override
	public void onViewCreated(View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered before either load starts so that SHealth results and permission outcomes
		// reach this fragment.
		sHealthUtils.setConnectionDelegate(this);
		sHealthUtils.setPermissionSHealthDelegate(this);
		setupDevicesList();

	}

	@Override
	public void onResume() {
		super.onResume();
		analytics.logEvent("View_Connect");
		// Runs on every resume, including the first; together with loadDevices from onViewCreated
		// it makes up the pair of loads that devicesLoadingFinished waits for.
		loadSHealthDevice();
	}

	@Override
	public String getActionBarTitle() {
		return "Connect";
	}

	@Override
	public String getDrawerSelection() {
		return "Connect";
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
	public void hvConnectLoaded(List<Device> connectedDevices,
			List<Device> unconnectedDevices) {
		// Keeps only SHealth entries in both lists and then appends the fresh server lists behind
		// them, e.g. connected [SHealth, A] plus server [A, B] becomes [SHealth, A, B] with no
		// second A.
		removeAchievemintDeviceFromList(this.connectedDevices);
		removeAchievemintDeviceFromList(this.unconnectedDevices);
		// A null server list leaves that section holding only its SHealth entry, if any.
		if (connectedDevices != null) {
			this.connectedDevices.addAll(connectedDevices);
		}
		if (unconnectedDevices != null) {
			this.unconnectedDevices.addAll(unconnectedDevices);
		}
		devicesLoadingFinished();
	}

	@Override
	public void onConnectionRequestFinished(boolean samsungHealthAvailable) {
		// Drops any earlier SHealth entry so that repeated resumes do not stack copies.
		removeExistingSamsungHealthDeviceFromList();
		if (samsungHealthAvailable) {
			if (sHealthUtils.hasPermissions()) {
				Device sHealthDevice = sHealthUtils.getNewSHealthDevice(getActivity());
				// Only the connected case sets the item type explicitly; the click handler later
				// branches on this type.
				sHealthDevice.setItemType(DevicesAdapter.DEVICE_CONNECTED_TYPE);
				// Index 0 puts the SHealth entry ahead of the server devices that hvConnectLoaded
				// appends.
				connectedDevices.add(0, sHealthDevice);
			} else {
				unconnectedDevices.add(0, sHealthUtils.getNewSHealthDevice(getActivity()));
			}
		}
		devicesLoadingFinished();	
	}

	/**
	 * The OK button runs listener, and a null listener only dismisses the dialog; cancelButton
	 * adds a Cancel button that just dismisses.
	 */
	private void createAlert(String title, String message,
			@Nullable DialogInterface.OnClickListener listener, boolean cancelButton) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, listener);
		if (cancelButton)
			builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}

	@Override
	public void deviceDisconnected() {
		// Fetches the server list again; isFinish is already true by then, so hvConnectLoaded
		// redraws right away.
		loadDevices();
	}

	private void removeExistingSamsungHealthDeviceFromList() {
		SHealthUtils.removeSHealthDeviceFromList(connectedDevices);
		SHealthUtils.removeSHealthDeviceFromList(unconnectedDevices);
	}

	/**
	 * Removes every device whose isSHealth() is false, so only SHealth entries remain; a null list
	 * is skipped. Iterator.remove lets the list shrink while it is being walked.
	 */
	private void removeAchievemintDeviceFromList(List<Device> deviceList) {
		if (deviceList != null) {		
			Iterator<Device> iterator = deviceList.iterator();
			
			while (iterator.hasNext()) {
				if (!iterator.next().isSHealth()) {
					iterator.remove();
				}
			}			
		}
	}

	private void loadSHealthDevice() {
		// The spinner stays visible until devicesLoadingFinished leads to updateView.
		switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
		sHealthUtils.connectSHealth();		
	}

	private void devicesLoadingFinished() {
		// Example: the server list arrives first, isFinish is false, so it is only set to true;
		// the SHealth result then finds it true and calls updateView. A fragment that is no longer
		// added skips drawing, since getString and getActivity need an attached fragment.
		if (isFinish && isAdded()) {
			updateView();						
		}
		isFinish = true;		
	}

	private void updateView() {
		switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
		addHeader();
		List<BaseListItem> content = new ArrayList<>();
		// A section label is added only for a non-empty list; if both lists are empty, only the
		// header shows.
		if (connectedDevices != null && connectedDevices.size() > 0) {
			content.add(new GenericSectionItem(
					getString(R.string.connected_devices_section_label)));
			content.addAll(connectedDevices);
		}
		if (unconnectedDevices != null && unconnectedDevices.size() > 0) {
			content.add(new GenericSectionItem(
					getString(R.string.unconnected_devices_section_label)));
			content.addAll(unconnectedDevices);
		}
		// A new adapter over a new content list is built on each redraw, so later edits to the
		// device lists do not show until the next updateView.
		DevicesAdapter connectedDevicesAdapter = new DevicesAdapter(
				getActivity(), content, new ImageLoader());
		hvConnectView.setAdapter(connectedDevicesAdapter);
		hvConnectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Reads through parent.getAdapter() rather than connectedDevicesAdapter because
				// the header shifts every position by one. Items whose type is neither connected
				// nor unconnected fall through both branches and do nothing.
				BaseListItem baseListItem = (BaseListItem) parent.getAdapter()
						.getItem(position);
				if (baseListItem.getItemType() == DevicesAdapter.DEVICE_CONNECTED_TYPE) {
					final Device device = (Device) baseListItem;
					if (device.isAchievemint()) {
						createAlert(
								getString(R.string.disconnect_achievemint_device),
								null, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Once the server answers, the callbacks call
										// deviceDisconnected, which reloads the list.
										apiClient
												.disconnectDevice(
														new DisconnectDeviceRequestBody(
																device
																		.getId()),
														new DisconnectDeviceResponseCallbacks(
																getActivity(),
																switcher,
																ConnectFragment.this));
									}

								}, true);
					} else if (device.isSHealth()) {
						createAlert(
								getString(R.string.disconnect_achievemint_device),
								getString(R.string.disconnect_shealth_device),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// The outcome comes back through onPermissionRequested.
										sHealthUtils.requestPermissions();	
									}

								}, true);

					} else {
						// Other connected devices cannot be disconnected here, so only an
						// informational dialog with a single OK is shown.
						createAlert(
								null,
								getString(R.string.disconnect_humana_device),
								null, false);
					}
				} else if (baseListItem.getItemType() == DevicesAdapter.DEVICE_UNCONNECTED_TYPE) {
					Device device = (Device) baseListItem;
					navigator.swapToSubFragment(DeviceDetailsFragment
							.newInstance(device));
				}
			}
		});
	}

	private void addHeader() {
		// updateView runs on every redraw, and without this check the header would be added again
		// each time. Passing false makes the header unselectable, so tapping it does not reach the
		// item click listener.
		if (hvConnectView.getHeaderViewsCount() == 0) {
			TextView header = (TextView) inflater.inflate(
					R.layout.connect_devices_header, hvConnectView, false);
			hvConnectView.addHeaderView(header, null, false);
		}
	}

	private void loadDevices() {
		switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
		// The server lists come back through hvConnectLoaded.
		apiClient.getDevices(new HVConnectResponseCallbacks(getActivity(),
				switcher, this));
	}

	private void setupDevicesList() {
		connectedDevices = new LinkedList<>();
		unconnectedDevices = new LinkedList<>();
		// Makes the first render wait for both the server list and the SHealth result.
		isFinish = false;
		loadDevices();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the connectSHealth call made on each resume.
		sHealthUtils.disconnectSHealth();
	}

	@Override
	public void onPermissionRequested() {
		// When SHealth is connected but permissions are missing, the background SHealth sync alarm
		// is cancelled.
		if (sHealthUtils.isSamsungHealthConnected()
				&& !sHealthUtils.hasPermissions()) {
			SyncHealthAlarmManager.cancelSHealthSyncAlarm(getActivity());
		}
	}
}
