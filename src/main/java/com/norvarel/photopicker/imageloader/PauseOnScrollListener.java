package com.norvarel.photopicker.imageloader;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Pauses image loading while the grid is being flung or dragged and resumes it when it settles.
 */
public class PauseOnScrollListener extends RecyclerView.OnScrollListener {
    private final Activity activity;

    public PauseOnScrollListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Glide.with(activity).resumeRequests();
        } else {
            Glide.with(activity).pauseRequests();
        }
    }
}
