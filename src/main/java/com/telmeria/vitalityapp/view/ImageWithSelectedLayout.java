package com.telmeria.vitalityapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;

/**
 * View constructed from a group of image and different image which is displayed when the main image is selected.
 */
public class ImageWithSelectedLayout extends FrameLayout implements RadioButtonLayout.ToggleableView {

    @Inject
    public ImageWithSelectedLayout(Context context) {
        this(context, null);
    }

    public ImageWithSelectedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageWithSelectedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Toggle the view from displaying the unselected or selected states. */
    @Override
    public void toggleViewSelectedState() {
        // Needs a child with id border. Any state other than INVISIBLE, GONE included, becomes
        // INVISIBLE, so the first toggle on a GONE border keeps it hidden.
        View border = findViewById(R.id.border);
        int visibility = border.getVisibility();
        int newVisibility = (visibility == View.INVISIBLE) ? View.VISIBLE : View.INVISIBLE;
        border.setVisibility(newVisibility);
    }

}
