/*
 * Stand-in for the Samsung Health SDK, which can't be had here: a plain local replacement of the
 * phone's health service with only the members the app uses.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * How the health service tells the SDK that the data of a type changed.
 */
public interface IHealthDataObserver extends IInterface {

    void onChange(String dataType) throws RemoteException;

    abstract class Stub extends Binder implements IHealthDataObserver {

        public Stub() {
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
