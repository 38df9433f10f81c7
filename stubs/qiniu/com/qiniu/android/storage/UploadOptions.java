// Stand-in for the Qiniu Android SDK's UploadOptions (the served SDK is not used): this app only passes null.
package com.qiniu.android.storage;

public class UploadOptions {
}
