// Stand-in for the QiYu customer-service SDK's Unicorn (not served by the registry): only what this app
// calls. The service can't be had: openServiceActivity opens nothing, shows a toast and records the
// source in lastOpened for tests.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.widget.Toast;

public class Unicorn {
    /** The ConsultSource of the last openServiceActivity call, or null. */
    public static volatile ConsultSource lastOpened;

    /**
     * Ignores its arguments and always returns true, unlike QiYu's init.
     */
    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        return true;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        lastOpened = source;
        Toast.makeText(context, "客服暂不可用", Toast.LENGTH_SHORT).show();
    }
}
