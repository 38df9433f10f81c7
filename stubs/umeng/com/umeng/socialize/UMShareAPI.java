// Stand-in for the Umeng share SDK's UMShareAPI (not served by the registry): only what this app calls.
// WeChat is not here, so sign-in never succeeds on its own: getPlatformInfo answers onStart then
// onCancel, unless a test has set an identity with setTestIdentity. Callbacks are posted to the main
// looper, so they come after the call returns.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private static Map<String, String> testIdentity;

    private final Handler main = new Handler(Looper.getMainLooper());
    private UMShareConfig config;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Test hook: the identity the next getPlatformInfo calls answer with (keys uid, name, gender,
     * iconurl); null clears it, after which sign-in is cancelled again.
     */
    public static synchronized void setTestIdentity(Map<String, String> identity) {
        testIdentity = identity == null ? null : new HashMap<>(identity);
    }

    private static synchronized Map<String, String> identity() {
        return testIdentity == null ? null : new HashMap<>(testIdentity);
    }

    /**
     * Stored but never read here; the real SDK applies this config to later calls.
     */
    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = identity();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onStart(platform);
                if (data != null) {
                    listener.onComplete(platform, ACTION_GET_PROFILE, data);
                } else {
                    listener.onCancel(platform, ACTION_GET_PROFILE);
                }
            }
        });
    }

    /**
     * Always completes with an empty map and never contacts WeChat, unlike the real SDK.
     */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }
}
