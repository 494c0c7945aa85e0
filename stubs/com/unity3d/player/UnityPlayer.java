// Stand-in for the Unity engine's UnityPlayer, which the game that loads this plug-in provides:
// only the members that RPMExtension uses. UnitySendMessage logs what the engine would be sent.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.d("Unity", "UnitySendMessage " + gameObject + "." + method + "(\"" + argument + "\")");
    }
}
