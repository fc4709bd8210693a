/*
 * Stand-in for Unity, the host that loads this library: not the engine. It holds the activity that
 * Unity runs in, and keeps each message sent to Unity, in order, and logs it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    private static final List<String> messages = new ArrayList<>();

    /**
     * Only records and logs the message; Unity itself would call the named method on the named
     * GameObject.
     */
    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(message);
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }

    /**
     * The messages sent so far, oldest first.
     */
    public static synchronized List<String> messages() {
        return new ArrayList<>(messages);
    }

    public static synchronized void clearMessages() {
        messages.clear();
    }
}
