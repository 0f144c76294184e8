/*
 * Handles WeChat callbacks through the ShareSDK handler activity. A message request from WeChat
 * brings up this app's launch activity, and a show request that carries an app-extend object
 * displays its extInfo in a toast.
 */
package com.raldatia.ygbl1.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
    @SuppressLint("NewApi")
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            // getLaunchIntentForPackage returns null if the package declares no launcher activity.
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(
                    getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
