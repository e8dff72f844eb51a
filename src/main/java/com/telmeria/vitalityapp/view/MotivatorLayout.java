/*
 * Toggles a selectable motivator entry between two icons and two label colours, for use as a child
 * of RadioButtonLayout.
 */
package com.telmeria.vitalityapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;

/**
 * View constructed from a group of image and text which is displayed when the main image is selected.
 */
public class MotivatorLayout extends LinearLayout implements RadioButtonLayout.ToggleableView {

    @Inject
    public MotivatorLayout(Context context) {
        this(context, null);
    }

    public MotivatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MotivatorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void toggleViewSelectedState() {
        int selectedIconVisibility = findViewById(R.id.selected_icon).getVisibility();
        int unselectedIconVisibility = findViewById(R.id.icon).getVisibility();
        // Both visibilities are captured before either is set, so the two icons swap their old
        // values.
        Pair<Integer, Integer> visibilities = new Pair<Integer, Integer>(selectedIconVisibility, unselectedIconVisibility);
        findViewById(R.id.selected_icon).setVisibility(visibilities.second);
        findViewById(R.id.icon).setVisibility(visibilities.first);

        // The colour follows the selected icon's visibility before the swap: if it was visible the
        // entry is being deselected and the label turns light gray, otherwise it is becoming
        // selected and turns light green.
        int textColorResource = (visibilities.first == View.VISIBLE) ? R.color.light_gray : R.color.light_green;
        int textColor = getResources().getColor(textColorResource);

        ((TextView) findViewById(R.id.label)).setTextColor(textColor);
    }
}
