/*
 * Robolectric tests that build MainActivity and drive the public methods the game calls: the work
 * done at start, banner, interstitial and reward-video ads, permission answers, messages to
 * Canvas, the clipboard and vibration. Each test checks the outcome through Robolectric shadows
 * (window attachment, toasts, requested permissions, clipboard, vibrator) or through the messages
 * UnityPlayer.UnitySendMessage logs under the tag Unity. launch runs before every test, so each
 * test starts from a freshly set-up activity with non-empty position ids. Tests that need a failed
 * load blank an id before calling.
 */
package com.pj.yfgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private MainActivity activity;

    @Before
    public void launch() {
        // The position ids are static, so they are set again before each build; a test that blanks
        // one then doesn't change the activity of the next test.
        MainActivity.BannerPosID = "YOUR_BANNER_POS_ID";
        MainActivity.InterteristalPosID = "YOUR_INTERSTITIAL_POS_ID";
        MainActivity.VideoPosID = "YOUR_VIDEO_POS_ID";
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // whatever MainActivity does on start has run before a test begins.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Collects the text of each message sent to the game, in logged order; each has the form
     * object.method: message.
     */
    private static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) messages.add(item.msg);
        return messages;
    }

    /**
     * Runs the main-looper tasks that are due, so work the activity posts to the main thread is
     * done before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // J1
    @Test
    public void startExtractsIconAndRunsThePlugin() throws Exception {
        byte[] asset;
        try (InputStream in = activity.getAssets().open("icon.png")) {
            asset = in.readAllBytes();
        }
        // The copy in the files directory must match the packaged asset byte for byte.
        assertArrayEquals(asset, Files.readAllBytes(new File(activity.getFilesDir(), "icon.png").toPath()));
        List<String> plugin = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameBox")) plugin.add(item.msg);
        // The expected list fixes both calls and their order, protocol.r before
        // ProtocolBase.postRequest; the name in each line is the app's package name, taken from
        // the activity.
        assertEquals(List.of("protocol.r ran for com.raldatia.ygbl1",
                "ProtocolBase.postRequest ran for com.raldatia.ygbl1"), plugin);
    }

    // J2
    @Test
    public void bannerShowsFullWidthAtTheBottomAndHides() {
        activity.showBannerAd();
        idle();
        // The cast expects bv to have been added through the WindowManager, with window layout
        // params.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) activity.bv.getLayoutParams();
        assertTrue(activity.bv.isAttachedToWindow());
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(1, activity.bv.getChildCount());

        // Kept because hideBannerAd clears the field; the old reference shows its children were
        // removed and it left the window.
        ViewGroup banner = activity.bv;
        activity.hideBannerAd();
        idle();
        assertNull(activity.bv);
        assertEquals(0, banner.getChildCount());
        assertFalse(banner.isAttachedToWindow());
    }

    @Test
    public void bannerClosedByTheUserLeavesTheWindow() {
        // Shows the banner through GetBanner instead of showBannerAd; a click on its first child
        // is the user's close, after which the activity must drop bv and take it out of the
        // window.
        activity.GetBanner(1);
        idle();
        ViewGroup banner = activity.bv;
        banner.getChildAt(0).performClick();
        idle();
        assertNull(activity.bv);
        assertFalse(banner.isAttachedToWindow());
    }

    // J3
    @Test
    public void interstitialLoadsShowsAndReportsItsClose() {
        activity.ShowCP("Canvas");
        // A show before any load is answered with this toast, matched by its exact text, trailing
        // space included.
        assertEquals("请加载广告后再进行展示 ！ ", ShadowToast.getTextOfLatestToast());

        // The load completes at once, so GetHaveCP is true straight after; the close after the
        // show reaches the object named in ShowCP and clears the flag.
        activity.LoadCP();
        assertTrue(activity.GetHaveCP());
        activity.ShowCP("Canvas");
        idle();
        assertEquals(List.of("Canvas.CPBack: ADClosed"), unityMessages());
        assertFalse(activity.GetHaveCP());
    }

    @Test
    public void interstitialWithNoAdReportsTheError() {
        // With a blank id nothing loads, so the show fails with error 4014, which the game
        // receives as AdError:4014, two spaces and the message.
        MainActivity.InterteristalPosID = "";
        activity.LoadCP();
        assertFalse(activity.GetHaveCP());
        activity.ShowCP("Canvas");
        idle();
        assertEquals(List.of("Canvas.CPBack: AdError:4014  no ad loaded"), unityMessages());
    }

    // J4
    @Test
    public void rewardVideoLoadsShowsAndRewards() {
        activity.LoadVideoAD("Reward");
        // The load completes synchronously; of the callbacks the show plays, only complete, reward
        // and close reach the game, after the load.
        assertEquals(1, activity.IsShowVideo());
        activity.ShowVideoAD();
        assertEquals(0, activity.IsShowVideo());
        assertEquals(List.of("Reward.VideoBack: onADLoad", "Reward.VideoBack: onVideoComplete",
                "Reward.VideoBack: onReward", "Reward.VideoBack: onADClose"), unityMessages());
    }

    @Test
    public void rewardVideoIsNotOfferedWithinASecondOfItsExpiry() {
        activity.LoadVideoAD("Reward");
        // left starts at 30 minutes for a fresh load. For example, advancing by left - 1001 leaves
        // 1001 ms and the video is still offered; one more millisecond leaves exactly 1000 ms and
        // IsShowVideo gives 0, so a video is offered only with more than 1000 ms to go.
        long left = activity.nRewardVideoAD.getExpireTimestamp() - SystemClock.elapsedRealtime();
        ShadowSystemClock.advanceBy(Duration.ofMillis(left - 1001));
        assertEquals(1, activity.IsShowVideo());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertEquals(0, activity.IsShowVideo());
    }

    @Test
    public void rewardVideoErrorReachesTheGame() {
        MainActivity.VideoPosID = "";
        // A blank id makes the load fail at once, and the error's text goes to the game after
        // onError:.
        activity.LoadVideoAD("Reward");
        assertEquals(0, activity.IsShowVideo());
        assertEquals(List.of("Reward.VideoBack: onError:onError, error code: 4001, error msg: "
                + "no reward video position id"), unityMessages());
    }

    // J5
    @Test
    public void permissionRequestAnswerReachesTheGame() {
        // Below zero while not held; grantedPermissionIsNotAskedAgain checks 0 once granted.
        assertTrue(activity.GetIsPermission(STORAGE) < 0);
        // Registers the object and method that get the answer; an answer with nothing registered
        // is dropped.
        activity.InitPermissionBack("Perm", "OnPermission");
        activity.requestExternalStorage(STORAGE, 7);
        assertArrayEquals(new String[]{STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Robolectric doesn't answer the request, so the test delivers the result with the same
        // code 7; the game gets the outcome and the code joined as true_7.
        activity.onRequestPermissionsResult(7, new String[]{STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("Perm.OnPermission: true_7"), unityMessages());
    }

    @Test
    public void interruptedPermissionRequestReportsDenied() {
        activity.InitPermissionBack("Perm", "OnPermission");
        // Empty arrays stand for an interrupted request, which is reported as a denial, false_7.
        activity.onRequestPermissionsResult(7, new String[0], new int[0]);
        assertEquals(List.of("Perm.OnPermission: false_7"), unityMessages());
    }

    @Test
    public void grantedPermissionIsNotAskedAgain() {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        assertEquals(0, activity.GetIsPermission(STORAGE));
        activity.requestExternalStorage(STORAGE, 7);
        // No request is made for a permission already held, so there is no last requested
        // permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void permissionAnswerBeforeInitPermissionBackIsDropped() {
        activity.onRequestPermissionsResult(7, new String[]{STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(unityMessages().isEmpty());
    }

    // J6
    @Test
    public void callUnityReachesCanvas() {
        activity.CallUnity("hello");
        assertEquals(List.of("Canvas.BackAndroid: hello"), unityMessages());
    }

    // J7
    @Test
    public void clipboardCopiesAndReadsPlainText() throws Exception {
        // An empty clipboard reads as the four-letter string "null", not a null reference.
        assertEquals("null", activity.getTextFromClipboard());
        activity.copyTextToClipboard("invite42");
        ClipboardManager system = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Read straight from the system clipboard first, to show the copy really reached it.
        assertEquals("invite42", system.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("invite42", activity.getTextFromClipboard());
    }

    @Test
    public void clipboardWithoutPlainTextReadsNull() {
        ClipboardManager system = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // This clip carries the text hi but is of HTML type, not plain text, and still reads as
        // "null".
        system.setPrimaryClip(ClipData.newHtmlText("page", "hi", "<b>hi</b>"));
        assertEquals("null", activity.getTextFromClipboard());
    }

    // J8
    @Test
    public void vibratorRunsForTheGivenMilliseconds() {
        // The duration is passed as a decimal string and taken as milliseconds.
        activity.SetVibrator("150");
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        assertEquals(150, vibrator.getMilliseconds());
    }
}
