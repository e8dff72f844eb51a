package com.telmeria.vitalityapp.api.health_assessment;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;

import java.util.List;

/**
 * Callbacks for loading the health assessment categories
 */
public class HACategoriesResponseCallbacks extends ViewSwitchingCallbacksWithFailure<HACategoriesResponse> {


    // Interface for delegate callback on success
    public interface Delegate {
        public void categoriesLoaded(List<Category> categories, String progressText, float progressValue);
    }
    private Delegate delegate;

    /**
     * Constructor
     *
     * @param context    Current context
     * @param viewSwitcher View switcher passed to the base callbacks
     */
    public HACategoriesResponseCallbacks(Context context, ViewSwitcher viewSwitcher, Delegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(HACategoriesResponse response) {
        // Flattens the payload into the delegate's three arguments. The answered and total
        // question counts are not passed on. A response without data throws NullPointerException
        // here.
        HACategoriesResponseData data = response.getData();

        delegate.categoriesLoaded(data.getCategories(), data.getProgressText(), data.getProgressValue());
    }
}
