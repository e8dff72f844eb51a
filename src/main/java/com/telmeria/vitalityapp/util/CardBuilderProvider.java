/*
 * Supplies CardBuilder instances to dependency injection, built from the injected context and
 * image loader.
 */
package com.telmeria.vitalityapp.util;

import android.content.Context;

import com.google.inject.Inject;

import javax.inject.Provider;

public class CardBuilderProvider implements Provider<CardBuilder> {

    private final Context context;
    private final ImageLoader loader;

    @Inject
    public CardBuilderProvider(Context context, ImageLoader loader) {
        this.context = context;
        this.loader = loader;
    }

    /**
     * Returns a new builder on every call, so callers never share a builder's card fields.
     */
    @Override
    public CardBuilder get() {
        return new CardBuilder(context, loader);
    }
}
