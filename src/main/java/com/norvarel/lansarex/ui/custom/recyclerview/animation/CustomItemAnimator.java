package com.norvarel.lansarex.ui.custom.recyclerview.animation;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * Item animator that tells its listener when an announced insertion or removal has finished
 * animating, e.g. to rebind the rows whose positions shifted. Call prepareAdd()/prepareRemove()
 * right before notifyItemInserted()/notifyItemRemoved().
 */
public class CustomItemAnimator extends DefaultItemAnimator {

    private final AnimationCallbacks.Listener listener;
    private boolean addPending;
    private boolean removePending;

    /** speed: factor applied to the default durations (1 = unchanged, 2 = twice as long). */
    public CustomItemAnimator(float speed, AnimationCallbacks.Listener listener) {
        this.listener = listener;
        setAddDuration((long) (getAddDuration() * speed));
        setRemoveDuration((long) (getRemoveDuration() * speed));
        setMoveDuration((long) (getMoveDuration() * speed));
        setChangeDuration((long) (getChangeDuration() * speed));
    }

    public void prepareAdd() {
        addPending = true;
    }

    public void prepareRemove() {
        removePending = true;
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder item) {
        super.onAddFinished(item);
        if (addPending) {
            addPending = false;
            if (listener != null) {
                listener.onAddFinished();
            }
        }
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
        super.onRemoveFinished(item);
        if (removePending) {
            removePending = false;
            if (listener != null) {
                listener.onRemoveFinished();
            }
        }
    }
}
