/*
 * Receives the outcome of a Picasso image load and hands it to a delegate, tagged with the int
 * state given at construction. A loaded bitmap is wrapped in a BitmapDrawable built with the
 * stored Resources. A failure passes Picasso's error drawable through instead, so the delegate
 * gets one call for each finished load.
 */
package com.telmeria.vitalityapp;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class StateDrawableTarget implements Target {
    private final Resources resources;
    private final int state;
    private final Delegate delegate;

    public StateDrawableTarget(Resources resources, int state, Delegate delegate) {
        this.resources = resources;
        this.state = state;
        this.delegate = delegate;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        delegate.drawableLoaded(new BitmapDrawable(resources, bitmap), state);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        delegate.drawableLoaded(errorDrawable, state);
    }

    /**
     * Left empty, so the placeholder never reaches the delegate and only the final result does.
     */
    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    public interface Delegate {
        public void drawableLoaded(Drawable drawable, int state);
    }
}
