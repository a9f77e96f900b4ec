/*
 * Stand-in for the Unity engine's player class (the engine is not rebuilt here). It keeps the
 * current activity and, instead of calling into the game's C# scripts, prints and logs each
 * UnitySendMessage.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = "UnitySendMessage " + gameObject + "." + method + " " + message;
        Log.i("Unity", line);
        System.out.println(line);
    }
}
