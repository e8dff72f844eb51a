package com.samsung.android.sdk.healthdata;

class b extends IHealthDataObserver.Stub {

    HealthDataObserver a = null;

    @Override
    public void onChange(String data_type) {
        // a starts null, so it must be assigned before onChange runs. The message sent has code 0
        // and data_type as its object.
        if (a.a != null) {
            // If handler is available, use the handler
            a.a.sendMessage(a.a.obtainMessage(0, data_type));
        } else {
            // If handler is not available, do it in this thread
            a.onChange(data_type);
        }
    }

}
