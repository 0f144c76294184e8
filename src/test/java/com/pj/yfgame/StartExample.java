/*
 * Starts the app's launcher activity under Robolectric, calls the activity's public methods listed
 * in the calls property and, where the wechat property is set, starts WXEntryActivity with that
 * request, printing after each step what the game received. calls is a semicolon-separated list of
 * a method name and space-separated arguments, for example "LoadVideoAD Reward; IsShowVideo";
 * wechat is get or show, optionally followed by a colon and extInfo, such as show:room=7.
 * printNews keeps a log cursor and the last toast across steps, so each step prints only what is
 * new.
 */
package com.pj.yfgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.raldatia.ygbl1.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The start example: plays the launcher, the game's scripts (-Dcalls) and WeChat (-Dwechat), and
 * prints what the game receives. Run it as: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private int logsShown;
    private Toast toastShown;

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Taken from the package's launch intent, which is also passed to the build; asSubclass
        // throws if the class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("started " + launcher.getName());
        printNews();

        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split(" +");
            // An unset property, a trailing semicolon or doubled semicolons give an empty first
            // word, and that entry is skipped.
            if (words[0].isEmpty()) continue;
            // Chosen by name and argument count only; among overloads with the same count the
            // first in getMethods order wins.
            Method method = findMethod(launcher, words[0], words.length - 1);
            Object[] args = new Object[words.length - 1];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                // int parameters are parsed; every other type gets the word as a String.
                args[i] = type == int.class ? (Object) Integer.parseInt(words[i + 1]) : words[i + 1];
            }
            Object result = method.invoke(activity, args);
            shadowOf(Looper.getMainLooper()).idle();
            // Void methods print just the call; others add the result, such as IsShowVideo -> 1.
            System.out.println(call.trim() + (method.getReturnType() == void.class ? "" : " -> " + result));
            printNews();
        }

        String wechat = System.getProperty("wechat", "");
        if (!wechat.isEmpty()) {
            Intent request = new Intent(app, WXEntryActivity.class);
            // Split at the first colon only, so extInfo may itself contain colons.
            String[] parts = wechat.split(":", 2);
            request.putExtra(WXEntryActivity.EXTRA_REQUEST, parts[0]);
            if (parts.length > 1) request.putExtra(WXEntryActivity.EXTRA_EXT_INFO, parts[1]);
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, request).setup().get();
            Intent started = shadowOf(entry).getNextStartedActivity();
            // Null when the request started nothing, as for show.
            if (started != null) System.out.println("WeChat started " + started.getComponent().getClassName());
            printNews();
        }
    }

    private static Method findMethod(Class<?> type, String name, int argCount) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == argCount) return method;
        }
        throw new IllegalArgumentException("no public method " + name + " with " + argCount + " arguments");
    }

    /** Prints the messages the game received, the plugin's lines and a new toast. */
    private void printNews() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // logsShown carries over between calls, so lines already passed over, of any tag, are not
        // looked at again.
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            if (item.tag.equals("Unity") || item.tag.equals("GameBox")) {
                System.out.println("  [" + item.tag + "] " + item.msg);
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        // Compared by identity, so each toast prints once and a new toast with the same text still
        // prints.
        if (toast != null && toast != toastShown) {
            toastShown = toast;
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
    }
}
