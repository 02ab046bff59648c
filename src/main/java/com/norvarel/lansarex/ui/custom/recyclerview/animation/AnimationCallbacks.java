package com.norvarel.lansarex.ui.custom.recyclerview.animation;

/**
 * Callbacks of {@link CustomItemAnimator}.
 */
public interface AnimationCallbacks {

    interface Listener {
        /** The add animations announced with prepareAdd() have all ended. */
        void onAddFinished();

        /** The remove animations announced with prepareRemove() have all ended. */
        void onRemoveFinished();
    }
}
