/*
 * Downloads one URL with a shared OkHttpClient into saveDir and reports progress, success or
 * failure to a listener on the main thread. The file is named after the text after the last '/' in
 * url, and it is deleted if the request or the copy fails. Progress is sent as whole percentages,
 * and only when the value changes and stays below 100. 100 is sent once, together with success,
 * after the streams are closed.
 */
package com.dalvitor.app.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：在后台线程下载到 saveDir，文件名取 url 最后一段；回调在主线程，进度 100 在最后（文件已写完）。
 */
public class DownloadUtil {
    /**
     * One shared instance, so every download reuses one client and its connection pool.
     */
    private static final DownloadUtil INSTANCE = new DownloadUtil();
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DownloadUtil get() {
        return INSTANCE;
    }

    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The listener must see failures on the main thread, like every other callback.
                mainHandler.post(listener::onDownloadFailed);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // For example, a url ending in /files/a.pptx saves as a.pptx inside saveDir.
                File file = new File(saveDir, url.substring(url.lastIndexOf("/") + 1));
                try (ResponseBody body = response.body(); InputStream is = body.byteStream(); OutputStream fos = new FileOutputStream(file)) {
                    // The file is already opened at this point, so a non-2xx reply still creates
                    // it, and the catch below deletes it.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // This is -1 when the server sends no length, and progress then stays 0.
                    long total = body.contentLength();
                    long sum = 0;
                    int last = -1;
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // 5,000,000 of 20,000,000 bytes gives 25; the product is computed as a
                        // long, so large files do not overflow an int.
                        int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                        // Holding back 100 leaves it to the final post, which runs only after the
                        // file is fully written and closed.
                        if (progress != last && progress < 100) {
                            last = progress;
                            mainHandler.post(() -> listener.onDownloading(progress));
                        }
                    }
                } catch (IOException e) {
                    // Removes the partial or empty file before reporting the failure; return skips
                    // the success post.
                    file.delete();
                    mainHandler.post(listener::onDownloadFailed);
                    return;
                }
                mainHandler.post(() -> {
                    listener.onDownloading(100);
                    listener.onDownloadSuccess();
                });
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
