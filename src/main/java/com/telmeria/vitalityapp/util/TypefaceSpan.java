package com.telmeria.vitalityapp.util;

import android.content.Context;

/**
 * This is a custom TypefaceSpan that saves the name of the Typeface used so that it can be retrieved later (if necessary).
 */
public class TypefaceSpan extends com.tristanwaddington.util.TypefaceSpan {
    private String typefaceName;

    public TypefaceSpan(Context context, String typefaceName) {
        super(context, typefaceName);

        this.typefaceName = typefaceName;
    }

    /**
     * Returns the name as passed in, not a resolved Typeface.
     */
    public String getTypefaceName() {
        return this.typefaceName;
    }
}
