/*
 * Supplies AlertDialog builders bound to the injected context for dependency injection.
 */
package com.telmeria.vitalityapp.util;

import android.app.AlertDialog;
import android.content.Context;

import javax.inject.Inject;
import javax.inject.Provider;

public class AlertDialogBuilderProvider implements Provider<AlertDialog.Builder> {

    private final Context context;

    @Inject
    public AlertDialogBuilderProvider(Context context) {
        this.context = context;
    }
    /**
     * Each call creates a new builder, so one dialog's settings never carry over to another.
     */
    @Override
    public AlertDialog.Builder get(){
        return new AlertDialog.Builder(context);
    }
}
