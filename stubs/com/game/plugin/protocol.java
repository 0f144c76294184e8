// Stand-in for the game-box plugin, which can't be had here: it logs that it ran.
package com.game.plugin;

import android.app.Activity;
import android.util.Log;

public class protocol {
    public static void r(Activity activity) {
        Log.i("GameBox", "protocol.r ran for " + activity.getPackageName());
    }
}
