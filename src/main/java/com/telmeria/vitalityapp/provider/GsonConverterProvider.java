package com.telmeria.vitalityapp.provider;

import com.google.gson.Gson;
import com.google.inject.Provider;

import javax.inject.Inject;

import retrofit.converter.GsonConverter;

/**
 * The GsonConverterProvider class provides an instance of a {@link retrofit.converter.GsonConverter}.
 *
 */
public class GsonConverterProvider implements Provider<GsonConverter> {

    @Inject
    Gson gson;

    /**
     * Gets an instance of the {@link retrofit.converter.GsonConverter} class.
     *
     * @return {@link retrofit.converter.GsonConverter}
     */
    @Override
    public GsonConverter get() {
        return new GsonConverter(gson);
    }
}
