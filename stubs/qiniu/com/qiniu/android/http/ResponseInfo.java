// Stand-in for the Qiniu Android SDK's ResponseInfo (the served SDK is not used): the outcome of one upload.
package com.qiniu.android.http;

import org.json.JSONObject;

/**
 * The SDK's class also keeps a request id and host.
 */
public class ResponseInfo {
    /** No answer from the server (connection failed). */
    public static final int NetworkError = -1;
    /** The file to upload could not be read. */
    public static final int InvalidFile = -3;

    /** HTTP status, or one of the negative codes above. */
    public final int statusCode;
    /** The server's "error" text, or why the upload failed; null on success. */
    public final String error;
    /** The JSON the server answered, or null. */
    public final JSONObject response;

    public ResponseInfo(int statusCode, String error, JSONObject response) {
        this.statusCode = statusCode;
        this.error = error;
        this.response = response;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + ", response:" + response + "}";
    }
}
