/*
 * Bridges a Unity game to Android services through public methods that the Unity side calls by
 * name: banner, interstitial and reward video ads, permission requests, clipboard access and
 * vibration. Banner and interstitial display work is posted as message codes to one Handler
 * created in onCreate, so the views are touched on that thread. Ad events and permission results
 * go back to Unity through UnitySendMessage, using object and method names stored in fields by
 * LoadVideoAD, ShowCP and InitPermissionBack. The interstitial and reward ad objects are kept in
 * fields once created, so the load calls must run before the matching show calls.
 */
package com.pj.yfgame;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.example.utils.UnzipAssets;
import com.game.plugin.protocol;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Locale;

import utils.gamebox.req.ProtocolBase;

public class MainActivity extends UnityPlayerActivity {
    public static String BannerPosID = "YOUR_BANNER_POS_ID";
    public static String InterteristalPosID = "YOUR_INTERSTITIAL_POS_ID";
    public static String SplashPosID = "";
    public static String VideoPosID = "YOUR_VIDEO_POS_ID";
    public static String APPID = "YOUR_APP_ID";
    public static String push_Secret = "";
    UnifiedBannerView bv;
    private UnifiedInterstitialAD iad;
    /**
     * Set true when the interstitial reports onADReceive or onVideoReady, and false on onADClosed;
     * GetHaveCP returns it to Unity.
     */
    boolean isHaveCP = false;
    RewardVideoAD nRewardVideoAD;
    /**
     * Message codes for the switch in initHandler; any other value reaching the handler does
     * nothing.
     */
    private static final int SHOW_BANNER_AD = 103;
    private static final int HIDE_BANNER_AD = 105;
    private static final int SHOW_CP_AD = 109;
    public static ClipboardManager clipboard;
    private Handler mHandler;
    WindowManager mWindowManager;
    public Activity nContext;
    ViewGroup bannerViewGroup;
    /**
     * Unity object that receives "CPBack" messages; while it is empty, no interstitial events are
     * forwarded.
     */
    String cpOBName = "";
    boolean videoCached = false;
    /**
     * Set by the reward listener's onADLoad and cleared by ShowVideoAD; IsShowVideo depends on it.
     */
    boolean adLoaded = false;
    /**
     * Unity object that receives "VideoBack" messages; each LoadVideoAD call overwrites it.
     */
    String videoCall = "";
    /**
     * Together with BackFunc, this must be non-empty before permission results are forwarded;
     * InitPermissionBack sets both.
     */
    public String PermissionsResultObj="";
    public String BackFunc="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These two calls run before the superclass onCreate does its own setup.
        UnzipAssets.releaseData(this,"icon.png");
        protocol.r(this);
        super.onCreate(savedInstanceState);
        nContext = this;
        // The field is static, so it holds the service taken by the most recently created
        // activity.
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        bannerViewGroup = new MyViewGroup(this);
        // This must run in onCreate because sendMsgToHandler dereferences mHandler without a
        // check.
        initHandler();
    }

    /**
     * 隐藏广告
     */
    public void hideBannerAd() {
        sendMsgToHandler(HIDE_BANNER_AD);
    }

    /**
     * 显示广告条幅广告
     */
    public void showBannerAd() {
        sendMsgToHandler(SHOW_BANNER_AD);
    }

    /**
     * 发送广告事件，调用事件handler.sendMessage(message)方法
     *
     * @param messageNumber
     */
    private synchronized void sendMsgToHandler(int messageNumber) {
        // mHandler is set only in onCreate, so this must not be called before the activity is
        // created.
        Message message = mHandler.obtainMessage();
        message.what = messageNumber;
        message.sendToTarget();
    }

    /**
     * 初始化广告的handler
     */
    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs on the thread that created the Handler in onCreate. SHOW_CP_AD calls
                // iad.show() directly; ShowCP posts that code only after checking that iad is
                // non-null.
                switch (msg.what) {
                    case SHOW_BANNER_AD:
                        // getBanner attaches the view to the window first, and loadAD then
                        // requests its content.
                        getBanner().loadAD();
                        break;
                    case HIDE_BANNER_AD:
                        CloseBanner();
                        break;
                    case SHOW_CP_AD:
                        iad.show();
                        break;
                }
            }
        };
    }

    public void GetBanner(int isAdv) {
        sendMsgToHandler(SHOW_BANNER_AD);
    }
    /**
     * The text is parsed as a duration in milliseconds, so "200" vibrates for 200 ms; non-numeric
     * text throws NumberFormatException to the caller.
     */
    public void SetVibrator(String text){
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(Long.parseLong(text));
    }
    /**
     * Returns the cached banner whenever bv is set. Otherwise it builds a new UnifiedBannerView,
     * adds it to the window as an overlay and caches it in bv. mWindowManager is assigned only
     * here, which is why CloseBanner and onDestroy check bv before using it.
     */
    private UnifiedBannerView getBanner() {
        System.out.println("~~~~~~a");

        if (this.bv != null && BannerPosID.equals(BannerPosID)) {
            return bv;
        }
        System.out.println("~~~~~~b");

        if (this.bv != null) {
            mWindowManager.removeView(this.bv);
            this.bv.destroy();
        }
        System.out.println("~~~~~~c");
        UnifiedBannerADListener bl = new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                System.out.println("~~~~~~8");

            }

            @Override
            public void onADReceive() {
                System.out.println("~~~~~~7");

            }

            @Override
            public void onADExposure() {
                System.out.println("~~~~~~4");

            }

            @Override
            public void onADClosed() {
                System.out.println("~~~~~~3");

                // Clearing bv after closing means the next SHOW_BANNER_AD builds and attaches a
                // fresh view.
                mWindowManager.removeView(bv);
                bv.destroy();
                bv = null;
            }

            @Override
            public void onADClicked() {
                System.out.println("~~~~~~1");

            }

            @Override
            public void onADLeftApplication() {
                System.out.println("~~~~~~5");

            }

            @Override
            public void onADOpenOverlay() {
                System.out.println("~~~~~~6");

            }

            @Override
            public void onADCloseOverlay() {
                System.out.println("~~~~~~2");

            }
        };
        System.out.println("~~~~~~D");

        this.bv = new UnifiedBannerView(this, APPID, BannerPosID, bl);
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(this.bv, getUnifiedBannerLayoutParams());
        return this.bv;
    }

    /**
     * Builds overlay params that span the full width, take their height from the content and sit
     * at the bottom of the screen. FLAG_NOT_TOUCH_MODAL passes touches outside the banner to the
     * game window, and FLAG_NOT_FOCUSABLE leaves key input with the game.
     */
    private WindowManager.LayoutParams getUnifiedBannerLayoutParams() {
        Point outPoint = new Point();
        getWindowManager().getDefaultDisplay().getSize(outPoint);
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.alpha = 1.0F;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.gravity = Gravity.BOTTOM;
        return mLayoutParams;
    }

    /**
     * Also runs from the handler for HIDE_BANNER_AD; because bv is nulled, a later show builds a
     * new banner.
     */
    public void CloseBanner() {
        // Like onADClosed, detaches the view from the WindowManager before destroying it.
        if (this.bv != null) {
            mWindowManager.removeView(this.bv);
            this.bv.destroy();
            this.bv = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        // Until InitPermissionBack has set both names, the method returns before the superclass is
        // called.
        if("".equals(PermissionsResultObj)||"".equals(BackFunc))return;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission is reported, because requestExternalStorage always asks for
        // exactly one. Unity receives for example "true_7" for a granted request with code 7, and
        // "false_7" when the request was interrupted and no result came.
        boolean b=grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED;
        UnityPlayer.UnitySendMessage(PermissionsResultObj, BackFunc, b+"_"+requestCode);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is detached and destroyed after super.onDestroy; the interstitial and reward
        // ad are not released here.
        if (this.bv != null) {
            mWindowManager.removeView(this.bv);
            this.bv.destroy();
        }
    }

    /**
     * Called directly rather than through the handler. The first call creates the interstitial,
     * and isHaveCP becomes true only when the listener reports received content.
     */
    public void LoadCP() {
        getIAD().loadAD();
    }

    /**
     * Returns the existing interstitial whenever there is one, so only the first call constructs
     * it with APPID and InterteristalPosID.
     */
    private UnifiedInterstitialAD getIAD() {
        if (this.iad != null && InterteristalPosID.equals(InterteristalPosID)) {
            return this.iad;
        }
        if (this.iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }

        if (this.iad == null) {
            UnifiedInterstitialADListener iListener = new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    System.out.println("~~~~A~~2");
                    isHaveCP = true;
                }

                @Override
                public void onVideoCached() {
                }

                @Override
                public void onNoAD(AdError adError) {
                    // Errors are reported only after ShowCP has set cpOBName, so failures of a
                    // load before the first ShowCP reach nobody. Code 12 with message m is sent as
                    // "AdError:12  m".
                    if (!"".equals(cpOBName))
                        UnityPlayer.UnitySendMessage(cpOBName, "CPBack",
                                "AdError:" + adError.getErrorCode() + "  " + adError.getErrorMsg());
                }

                @Override
                public void onADOpened() {
                    System.out.println("~~~~A~~3");

                }

                @Override
                public void onADExposure() {
                    System.out.println("~~~~A~~5");

                }

                @Override
                public void onADClicked() {
                    if (!"".equals(cpOBName))
                        UnityPlayer.UnitySendMessage(cpOBName, "CPBack", "ADClicked");
                }

                @Override
                public void onADLeftApplication() {
                    System.out.println("~~~~A~~4");
                }

                @Override
                public void onADClosed() {
                    // GetHaveCP reports false from here until a later load delivers content.
                    isHaveCP = false;
                    if (!"".equals(cpOBName))
                        UnityPlayer.UnitySendMessage(cpOBName, "CPBack", "ADClosed");
                }

                public void onVideoComplete() {
                }

                public void onVideoReady(long duration) {
                    isHaveCP = true;
                }

                public void onVideoError(AdError error) {
                    System.out.println("~~~~视频广告错误码:" + error.getErrorMsg());
                }
            };
            this.iad = new UnifiedInterstitialAD(this, APPID, InterteristalPosID, iListener);
        }
        return this.iad;
    }

    public boolean GetHaveCP() {

        return isHaveCP;
    }

    public void ShowCP(String objName) {
        if (iad != null) {
            // The show is posted, and cpOBName then becomes the target for the later CPBack
            // messages.
            sendMsgToHandler(SHOW_CP_AD);
            cpOBName = objName;
        }
        else
            Toast.makeText(this, "请加载广告后再进行展示 ！ ", Toast.LENGTH_LONG).show();
    }

    /**
     * A new listener is built on every call, but the RewardVideoAD is constructed only with the
     * first one. Later listeners are discarded, and redirecting callbacks works only because the
     * first listener reads the videoCall field.
     */
    public void LoadVideoAD(String objName) {
        videoCall = objName;
        RewardVideoADListener listener = new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                adLoaded = true;
                UnityPlayer.UnitySendMessage(videoCall, "VideoBack", "onADLoad");
            }

            @Override
            public void onVideoCached() {
                videoCached = true;
            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward() {
                UnityPlayer.UnitySendMessage(videoCall, "VideoBack", "onReward");
            }

            @Override
            public void onADClick() {
                UnityPlayer.UnitySendMessage(videoCall, "VideoBack", "onADClick");
            }

            @Override
            public void onVideoComplete() {
                UnityPlayer.UnitySendMessage(videoCall, "VideoBack", "onVideoComplete");
            }

            @Override
            public void onADClose() {
                UnityPlayer.UnitySendMessage(videoCall, "VideoBack", "onADClose");
            }

            @Override
            public void onError(AdError adError) {
                String str = String.format(
                        Locale.getDefault(),
                        "onError, error code: %d, error msg: %s",
                        adError.getErrorCode(),
                        adError.getErrorMsg());
                UnityPlayer.UnitySendMessage(videoCall, "VideoBack", "onError" + ":" + str);
            }
        };
        if (nRewardVideoAD == null)
            nRewardVideoAD = new RewardVideoAD(this, APPID, VideoPosID, listener);
        nRewardVideoAD.loadAD();
    }

    public void ShowVideoAD() {
        // nRewardVideoAD exists only after LoadVideoAD has run. Clearing adLoaded makes
        // IsShowVideo return 0 until the next onADLoad.
        nRewardVideoAD.showAD();
        adLoaded=false;
    }

    public int IsShowVideo() {
        // Returns 1 only if the ad is loaded, not yet shown, and more than one second from expiry.
        // With an expiry of 60000, it returns 1 at 58500 and 0 at 59000, because the comparison is
        // strict.
        if (adLoaded && !nRewardVideoAD.hasShown() && SystemClock.elapsedRealtime() < (nRewardVideoAD.getExpireTimestamp() - 1000))
            return 1;
        return 0;
    }

    public void requestExternalStorage(String perName,int index) {
        // Requests the permission only when it is not granted, so a granted permission produces no
        // onRequestPermissionsResult callback. index becomes the request code that is echoed back
        // to Unity.
        int permission_state = PermissionChecker.checkSelfPermission(nContext, perName);
        if (permission_state != PermissionChecker.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(nContext, new String[]{perName}, index);
        }
    }
    public int GetIsPermission(String perName){
        // Returns the PermissionChecker code: PERMISSION_GRANTED is 0, and the denied results are
        // negative.
        return PermissionChecker.checkSelfPermission(nContext, perName);
    }
    public void InitPermissionBack(String obj,String func){
        PermissionsResultObj=obj;
        BackFunc=func;
    }
    public void CallUnity(String bStr) {
        // The target is fixed: the Unity object "Canvas" and its method "BackAndroid".
        UnityPlayer.UnitySendMessage("Canvas", "BackAndroid", bStr);
    }

    public String getTextFromClipboard() {
        // Returns the literal string "null" rather than Java null when there is no clip or the
        // clip is not plain text; only the first item is read.
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return "null";
        } else if (!clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            return "null";
        } else {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            return item.getText().toString();
        }
    }

    public void copyTextToClipboard(final String text)
            throws Exception {
        // Uses the static clipboard that onCreate assigns.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    @Override
    protected void onStart() {
        // The request is posted on every start, before the superclass onStart.
        ProtocolBase.postRequest(this);
        super.onStart();
    }


}
