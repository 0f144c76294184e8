// Stand-in for the Unity engine's player: the game's screen is a plain solid view, and each
// message sent to the game's scripts is logged under the tag "Unity".
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {
    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(20, 90, 50));
    }

    /**
     * Unity's real player delivers this message to a method on the named game object; this stub
     * only logs it.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("Unity", obj + "." + method + ": " + msg);
    }
}
