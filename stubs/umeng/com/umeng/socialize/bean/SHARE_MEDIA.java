// Stand-in for the Umeng share SDK's SHARE_MEDIA (not served by the registry): only the platform this
// app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
