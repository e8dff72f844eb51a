package com.telmeria.vitalityapp.api.dashboard;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.Dashboard;

/**
 * Callbacks for loading the dashboard
 */
public class DashboardResponseCallbacks extends ViewSwitchingCallbacksWithFailure<DashboardResponse> {

    // Interface for delegate callback on success
    public interface Delegate {
        public void dashboardLoaded(Dashboard dashboard);
    }
    private Delegate delegate;

    /**
     * Constructor
     *
     * @param context    Current context
     * @param viewSwitcher View switcher passed to the base callbacks
     */
    public DashboardResponseCallbacks(Context context, ViewSwitcher viewSwitcher, Delegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(DashboardResponse response) {
        // Hands the dashboard to the delegate as is. It may be null if the response had no data.
        // The delegate must be set.
        delegate.dashboardLoaded(response.getDashboard());
    }
}
