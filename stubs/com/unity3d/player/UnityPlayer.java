// Stand-in for Unity's UnityPlayer (the engine is not rebuilt here): UnitySendMessage writes to the
// log, tag "Unity", what the game's scripts would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + methodName + " " + message);
    }
}
