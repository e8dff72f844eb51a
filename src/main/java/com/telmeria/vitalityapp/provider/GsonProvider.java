package com.telmeria.vitalityapp.provider;

import com.google.gson.Gson;

import javax.inject.Provider;

/**
 * The GsonProvider class provides the {@link com.google.gson.Gson} used for every request and response.
 * It sets no naming policy: the JSON keys are the field names unless a field is annotated.
 */
public class GsonProvider implements Provider<Gson> {

    /**
     * Gets an instance of the {@link com.google.gson.Gson} class.
     *
     * @return {@link com.google.gson.Gson}
     */
    @Override
    public Gson get() {
        return new Gson();
    }
}
