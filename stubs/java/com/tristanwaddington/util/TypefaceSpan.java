/*
 * Stand-in for the TypefaceSpan class of a small outside library that can't be had here: a small
 * working replacement.
 */
package com.tristanwaddington.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * A span that sets the typeface of its text to a font file from the app's assets, named by its file
 * name under assets/fonts/. Each font is loaded once and then shared.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    private final Typeface typeface;

    public TypefaceSpan(Context context, String typefaceName) {
        synchronized (TYPEFACES) {
            Typeface loaded = TYPEFACES.get(typefaceName);
            if (loaded == null) {
                loaded = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                        "fonts/" + typefaceName);
                TYPEFACES.put(typefaceName, loaded);
            }
            this.typeface = loaded;
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        paint.setTypeface(typeface);
        // Subpixel positioning keeps the spacing of a custom font even.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
