// Stand-in for the Qiniu Android SDK's UploadManager (the served SDK is not used): only the put this app
// calls. It uploads to the app's own server instead of Qiniu: POST {BaseNetService.baseUrl}upload as
// multipart/form-data with fields token, key and file, on a background thread; the handler is called
// on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import syretor.com.librarybase.network.BaseNetService;

public class UploadManager {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Handler main = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    /**
     * The options argument is ignored here, while the SDK's put uses UploadOptions for things such
     * as progress reports and cancellation.
     */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info = upload(filePath, key, token);
                finish(completionHandler, key, info);
            }
        }, "upload").start();
    }

    private ResponseInfo upload(String filePath, String key, String token) {
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile() || !file.canRead()) {
            return new ResponseInfo(ResponseInfo.InvalidFile, "cannot read file: " + filePath, null);
        }
        MultipartBody.Builder body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token == null ? "" : token);
        if (key != null) {
            body.addFormDataPart("key", key);
        }
        body.addFormDataPart("file", file.getName(), RequestBody.create(OCTET_STREAM, file));
        Request request = new Request.Builder()
                .url(BaseNetService.Companion.getBaseUrl() + "upload")
                .post(body.build())
                .build();
        try (Response response = client.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            JSONObject json = null;
            try {
                json = new JSONObject(text);
            } catch (JSONException e) {
                // not JSON: left null
            }
            String error = null;
            if (response.code() != 200) {
                error = json != null && json.has("error") ? json.optString("error") : response.message();
            }
            return new ResponseInfo(response.code(), error, json);
        } catch (IOException e) {
            return new ResponseInfo(ResponseInfo.NetworkError, e.toString(), null);
        }
    }

    private void finish(final UpCompletionHandler handler, final String key, final ResponseInfo info) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.complete(key, info, info.response);
                }
            }
        });
    }
}
