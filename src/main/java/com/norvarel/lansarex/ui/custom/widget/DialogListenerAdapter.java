/*
 * Abstract base with empty bodies for all three DialogHelper.DialogListener callbacks, so a
 * subclass overrides only the events it needs.
 */
package com.norvarel.lansarex.ui.custom.widget;

import android.app.Dialog;

import com.norvarel.lansarex.utils.DialogHelper;

/**
 * Empty default implementation of {@link DialogHelper.DialogListener}.
 */
public abstract class DialogListenerAdapter implements DialogHelper.DialogListener {

    @Override
    public void onDialogShown() {
    }

    @Override
    public void onDialogDismissed() {
    }

    @Override
    public void onCancel(Dialog dialog) {

    }
}
