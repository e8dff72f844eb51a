/*
 * Shows one device's details and starts connecting it. The device arrives Serializable in the
 * arguments and is read in onViewCreated, which builds a card, fills the description and wires the
 * connect button. Samsung Health devices go through a permission dialog and SHealthUtils; when
 * SHealthUtils calls back onPermissionRequested, the fragment may start the sync alarm and sets a
 * flag. On the next onResume, that flag pops back to the "Connect" entry. Other devices open
 * DeviceAuthorizationFragment with this class as its parent. SHealthUtils is connected on every
 * resume and disconnected once in onDestroy.
 */
package com.telmeria.vitalityapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.model.Device;
import com.telmeria.vitalityapp.util.CardBuilder;
import com.telmeria.vitalityapp.util.SyncHealthAlarmManager;
import com.telmeria.vitalityapp.util.samsungHealth.SHealthUtils;

import roboguice.inject.InjectView;

public class DeviceDetailsFragment extends NavigationFragment implements SHealthUtils.RequestPermissionSHealthDelegate {

    @InjectView(R.id.content)
    ViewGroup content;
    @InjectView(R.id.description)
    TextView descriptionView;
    @InjectView(R.id.connect_button)
    View connectButton;

    @InjectView(R.id.switcher)
    ViewSwitcher switcher;

    @Inject
    CardBuilder cardBuilder;

    @Inject
    ApiClient apiClient;

    @Inject
    SHealthUtils sHealthUtils;

    private static final String DEVICE_ARGUMENT = "device";

    private Device device;
    /**
     * Set after a permission request; the next onResume uses it to pop back to the "Connect"
     * entry.
     */
    private boolean shouldPopBackstackOnResume;

    @Override
    public String getActionBarTitle() {
        // Left empty because onViewCreated sets the title to the device name through the
        // navigator.
        return "";
    }

    @Override
    public String getDrawerSelection() {
        return "Connect";
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return false;
    }

    @Override
    public Class getParentFragmentClass() {
        return ConnectFragment.class;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the permission screens, so the
        // connection is up before the checks in onPermissionRequested.
        sHealthUtils.connectSHealth();
        if (shouldPopBackstackOnResume) {
            // Pops by name, using the same "Connect" label that getDrawerSelection returns.
            navigator.popBackStack(getDrawerSelection());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The device must have been stored by newInstance; without that argument the calls below
        // fail on null.
        device = (Device) getArguments().getSerializable(DEVICE_ARGUMENT);
        addDeviceCard();
        descriptionView.setText(device.getDescription());
        navigator.setActionBarTitle(device.getName());
        // Registers this fragment so that SHealthUtils reports permission requests back to
        // onPermissionRequested.
        sHealthUtils.setPermissionSHealthDelegate(this);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(device.isSHealth()) {
                    showPermissionAlert();
                } else {
                    // Passes this class and "Connect" so that the authorization screen navigates
                    // back here and keeps the same drawer item.
                    navigator.swapToSubFragment(DeviceAuthorizationFragment.newInstance(device, DeviceDetailsFragment.class, "Connect"));
                }
            }
        });
    }

    private void showPermissionAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.shealth_connect_title).setMessage(R.string.shealth_connect_message)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If Samsung Health is not connected, accepting only closes the dialog and
                        // requests nothing.
                        if(sHealthUtils.isSamsungHealthConnected()) {
                            sHealthUtils.requestPermissions();
                        }
                    }
                })
                .setNegativeButton(R.string.decline, null);
        builder.show();
    }

    /**
     * Must be created through this factory. The device travels in the arguments bundle, so a
     * fragment that the system re-creates reads it back in onViewCreated.
     */
    public static DeviceDetailsFragment newInstance(Device device) {
        DeviceDetailsFragment deviceDetailsFragment = new DeviceDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(DEVICE_ARGUMENT, device);
        deviceDetailsFragment.setArguments(arguments);
        return deviceDetailsFragment;
    }

    private void addDeviceCard() {
        cardBuilder.withLayout(R.layout.complete_wide_card).withHeader(device.getName());
        // A resource id of 0 means no bundled icon, so the card falls back to loading the icon
        // from its URL.
        if (device.getIconResourceId() != 0) {
            cardBuilder.withIconResourceId(device.getIconResourceId());
        } else {
            cardBuilder.withRemoteImage(device.getIconUrl());
        }
        // Index 0 places the card above the description and button already in the content group.
        content.addView(cardBuilder.build(), 0);
    }

    @Override
    public void onPermissionRequested() {
        // The flag is set even when permissions were not granted, so the screen is left on the
        // next resume either way.
        shouldPopBackstackOnResume = true;
        if(sHealthUtils.isSamsungHealthConnected() && sHealthUtils.hasPermissions()) {
            SyncHealthAlarmManager.startSHealthSyncAlarm(getActivity());
        }
    }

    public void onDestroy() {
        // Disconnects before super.onDestroy, matching the connectSHealth call made in onResume.
        sHealthUtils.disconnectSHealth();
        super.onDestroy();
    }
}
