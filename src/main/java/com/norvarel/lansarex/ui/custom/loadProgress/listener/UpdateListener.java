/*
 * Callback that CircleIndicator calls on every animator tick while a listener is set.
 */
package com.norvarel.lansarex.ui.custom.loadProgress.listener;

public interface UpdateListener {
    void onUpdate();
}
