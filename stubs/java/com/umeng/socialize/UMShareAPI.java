// Stand-in for the Umeng share SDK's UMShareAPI: signs in without a WeChat or Weibo app. The account id is
// made from this device's ANDROID_ID and the platform, so it stays the same for a device and platform;
// each sign-in gets a new token. expires_in is the expiry time in milliseconds, 90 days ahead.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static UMShareAPI instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UMShareAPI(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * onStart now, onComplete once the main thread is free again, with "uid" (Weibo) or "openid"
     * (WeChat), "accessToken" and "expires_in".
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        final Map<String, String> data = new HashMap<String, String>();
        data.put(platform == SHARE_MEDIA.SINA ? "uid" : "openid", UUID.nameUUIDFromBytes((device + "/" + platform).getBytes()).toString().replace("-", ""));
        data.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
        data.put("expires_in", String.valueOf(System.currentTimeMillis() + 90L * 24 * 3600 * 1000));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
            }
        });
    }

    /**
     * No platform app was started, so there is no result to take.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Drops the answers not yet delivered.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
