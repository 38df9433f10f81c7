// Stand-in for the Umeng common SDK's UMConfigure (not served by the registry): only the init this app's
// AnalyticsUtils calls. Nothing is sent anywhere; it only records that it was initialised.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean initialized;

    public static synchronized void init(Context context, int deviceType, String pushSecret) {
        // Arguments are ignored, unlike Umeng's init.
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
