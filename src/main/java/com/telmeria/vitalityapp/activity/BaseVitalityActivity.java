package com.telmeria.vitalityapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.inject.Inject;
import com.google.inject.Key;
import com.telmeria.vitalityapp.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.util.RoboContext;

/**
 * Base of every screen. RoboGuice has no activity base for AppCompat, so the injection is done
 * here: members before the subclass's onCreate body runs, views each time a content view is set.
 * The analytics session is open while the screen is started.
 */
public class BaseVitalityActivity extends AppCompatActivity implements RoboContext {
    private final HashMap<Key<?>, Object> scopedObjects = new HashMap<Key<?>, Object>();

    @Inject
    protected Analytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RoboGuice.getInjector(this).injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after every setContentView, so @InjectView fields are set before it returns.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        RoboGuice.getInjector(this).injectViewMembers(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        analytics.start(this);
    }

    @Override
    protected void onStop() {
        analytics.stop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            RoboGuice.destroyInjector(this);
        } finally {
            super.onDestroy();
        }
    }

    @Override
    public Map<Key<?>, Object> getScopedObjectMap() {
        return scopedObjects;
    }
}
