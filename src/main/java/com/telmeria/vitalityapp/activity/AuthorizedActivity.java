/*
 * Base for screens that keep SessionManagerService running only while they are in the foreground:
 * it is started on each resume and stopped on each pause.
 */
package com.telmeria.vitalityapp.activity;

import android.content.Intent;

import com.telmeria.vitalityapp.service.SessionManagerService;

public abstract class AuthorizedActivity extends BaseVitalityActivity {
    @Override
    protected void onResume() {
        startService(new Intent(this, SessionManagerService.class));
        super.onResume();
    }

    @Override
    protected void onPause() {
        stopService(new Intent(this, SessionManagerService.class));
        super.onPause();
    }
}
