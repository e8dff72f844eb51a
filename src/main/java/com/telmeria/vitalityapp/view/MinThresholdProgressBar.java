package com.telmeria.vitalityapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * This class is a horizontal progress bar that specifies a minimum bound for the progress. When the progress is set to a value below
 * the minimum, the minimum is set instead.
 */
public class MinThresholdProgressBar extends ProgressBar {
    private static final int MIN_PROGRESS = 2;

    public MinThresholdProgressBar(Context context) {
        this(context, null);
    }

    public MinThresholdProgressBar(Context context, AttributeSet attrs) {
        // Passes the horizontal progress bar style as the default style attribute.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Anything below 2, negatives included, is drawn as 2: setProgress(0) and setProgress(-5)
        // both show 2, while 3 stays 3.
        super.setProgress(progress < MIN_PROGRESS ? MIN_PROGRESS : progress);
    }
}
