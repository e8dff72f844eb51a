package com.telmeria.vitalityapp.provider;

import android.bluetooth.BluetoothAdapter;

/**
 * A Wrapper Provider class for {@link android.bluetooth.BluetoothAdapter}
 */
public class BluetoothAdapterProvider {

    /**
     * Gets a general instance of the {@link android.bluetooth.BluetoothAdapter} class.
     *
     * @return {@link android.bluetooth.BluetoothAdapter}
     */
    public BluetoothAdapter getInstance() {
        return BluetoothAdapter.getDefaultAdapter();
    }
}
