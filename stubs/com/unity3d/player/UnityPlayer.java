// Stand-in for the Unity engine's UnityPlayer, which the engine itself provides in a build of the game.
// Only what the plug-in calls: the running activity and the message channel back to the game's scripts,
// here handed on through android.util.Log so that a run prints it and a test reads it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String objName, String functionName, String message) {
        Log.i("Unity", "SendMessage " + objName + "." + functionName + ": " + message);
    }
}
