/*
 * Wraps a no-argument callback that runs when an action fires.
 */
package com.norvarel.lansarex.ui.custom.showcaseview.listener;

public interface ActionListener {
    public interface Action {
        public void onAction();
    }
}
