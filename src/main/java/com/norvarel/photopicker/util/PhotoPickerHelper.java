package com.norvarel.photopicker.util;

import android.os.AsyncTask;

/**
 * Background task that reports to a SaveCallback: its result when it completes, a failure when it
 * is cancelled (also by the task itself when the work fails).
 */
public abstract class PhotoPickerHelper<T> extends AsyncTask<Void, Void, T> {

    public interface SaveCallback<T> {
        void onSaveSuccess(T result);

        void onSaveFailure();
    }

    private final SaveCallback<T> callback;

    public PhotoPickerHelper(SaveCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(T result) {
        if (callback != null) {
            callback.onSaveSuccess(result);
        }
    }

    @Override
    protected void onCancelled() {
        if (callback != null) {
            callback.onSaveFailure();
        }
    }
}
