package com.telmeria.vitalityapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads images into views through {@link com.squareup.picasso.Picasso}. The path can be a web URL
 * or a content:// or file:// URI of a picked or taken photo. A null or empty path loads nothing and
 * leaves the view showing the placeholder, if one is given.
 */
public class ImageLoader {

    /**
     * Picasso keeps targets only weakly, so the targets of pending loads are held here until their
     * load ends.
     */
    private final Set<Target> pendingTargets = new HashSet<>();

    public void load(Context context, String url, ImageView imageView) {
        request(context, url).into(imageView);
    }

    /**
     * Scales the image to fit the view.
     */
    public void loadFit(Context context, String url, ImageView imageView) {
        request(context, url).fit().into(imageView);
    }

    /**
     * Scales the image to fit the view, showing the drawable while it loads and when it fails.
     */
    public void loadFit(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        request(context, url).fit().placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * Scales the image to fill the view, cropping what is left over around the centre.
     */
    public void loadCropped(Context context, String url, ImageView imageView) {
        request(context, url).fit().centerCrop().into(imageView);
    }

    /**
     * Loads the image resized to width x height, cropped around the centre, and hands the bitmap to
     * the target.
     */
    public void loadCroppedBitmap(Context context, String url, int width, int height, final Target target) {
        Target holdingTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pendingTargets.remove(this);
                target.onBitmapLoaded(bitmap, from);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pendingTargets.remove(this);
                target.onBitmapFailed(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                target.onPrepareLoad(placeHolderDrawable);
            }
        };
        pendingTargets.add(holdingTarget);
        request(context, url).resize(width, height).centerCrop().into(holdingTarget);
    }

    private RequestCreator request(Context context, String url) {
        // Picasso rejects an empty path; null loads nothing.
        return Picasso.with(context).load(Strings.isNullOrEmpty(url) ? null : url);
    }
}
