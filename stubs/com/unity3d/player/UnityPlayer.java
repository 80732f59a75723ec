// Stand-in for the Unity engine's player (not served by any registry; the engine is not rebuilt):
// an empty FrameLayout where the Unity scene would be drawn. The lifecycle and input calls do
// nothing, and UnitySendMessage only records the message (there is no engine to receive it).
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** The activity Unity scripts would call back into; set by the app. */
    public static Activity currentActivity;

    private static final int MAX_RECORDED_MESSAGES = 100;
    private static final List<String[]> sentMessages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public View getView() {
        return this;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** No engine takes the event, so it is reported as not handled. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }

    /** Records {gameObject, method, argument}; the last 100 are kept. */
    public static void UnitySendMessage(String gameObject, String methodName, String argument) {
        synchronized (sentMessages) {
            sentMessages.add(new String[]{gameObject, methodName, argument});
            if (sentMessages.size() > MAX_RECORDED_MESSAGES) {
                sentMessages.remove(0);
            }
        }
    }

    /** The recorded messages, oldest first, as {gameObject, method, argument}. */
    public static List<String[]> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }
}
