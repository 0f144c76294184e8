// Stand-in for the game-box plugin's request to its server, which can't be had here: it logs
// that it ran.
package utils.gamebox.req;

import android.content.Context;
import android.util.Log;

public class ProtocolBase {
    public static void postRequest(Context context) {
        Log.i("GameBox", "ProtocolBase.postRequest ran for " + context.getPackageName());
    }
}
