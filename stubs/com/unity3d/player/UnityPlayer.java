/*
 * Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here: a message to the game
 * is only logged, tag "Unity", as "gameObject method message". That log is what the game receives.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + " " + methodName + " " + message);
    }
}
