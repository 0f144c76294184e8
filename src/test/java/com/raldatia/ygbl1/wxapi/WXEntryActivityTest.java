/*
 * Robolectric tests that start WXEntryActivity with the request WeChat would send, carried in
 * intent extras, and check its answer: a get request starts MainActivity, and a show request
 * toasts the message's extInfo, or shows nothing when the message has no app-extend object.
 */
package com.raldatia.ygbl1.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pj.yfgame.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private static WXEntryActivity fromWeChat(String request, String extInfo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        intent.putExtra(WXEntryActivity.EXTRA_REQUEST, request);
        // Leaving the extra out gives the message no media object at all, not an object whose
        // extInfo is null.
        if (extInfo != null) intent.putExtra(WXEntryActivity.EXTRA_EXT_INFO, extInfo);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    // J9
    @Test
    public void getMessageRequestBringsTheAppToTheFront() {
        Intent started = shadowOf(fromWeChat("get", null)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    // J10
    @Test
    public void showMessageRequestToastsExtInfo() {
        fromWeChat("show", "room=7");
        assertEquals("room=7", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showMessageWithoutAppExtendObjectShowsNothing() {
        fromWeChat("show", null);
        assertNull(ShadowToast.getLatestToast());
    }
}
