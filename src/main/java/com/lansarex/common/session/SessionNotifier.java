package com.lansarex.common.session;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells registered listeners that the logged-in user's profile was replaced.
 */
public class SessionNotifier {

    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Called after the stored user profile changed. */
    public static void notifyUserChanged() {
        for (Listener listener : listeners) {
            listener.onUserChanged();
        }
    }

    public interface Listener {
        void onUserChanged();
    }
}
