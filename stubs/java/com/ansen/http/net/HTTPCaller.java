// Stand-in for ansen's OkHttp wrapper HTTPCaller (com.ansen.http, not served), used by MainActivity
// for the APK self-update: downloadFile fetches the URL with okhttp 3 into the given path and
// reports start, progress and finish to the ProgressUIListener on the main thread. A failed
// download is logged and its partial file removed; the listener hears no finish then.
package com.ansen.http.net;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.ansen.http.entity.HttpConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import io.github.lizhangqu.coreprogress.ProgressUIListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HTTPCaller {
    private static final HTTPCaller INSTANCE = new HTTPCaller();
    private final Handler main = new Handler(Looper.getMainLooper());
    private HttpConfig config = new HttpConfig();
    private OkHttpClient client;

    public static HTTPCaller getInstance() {
        return INSTANCE;
    }

    public synchronized void setHttpConfig(HttpConfig config) {
        this.config = config;
        client = null;
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS);
            if (!config.isAgent()) builder.proxy(Proxy.NO_PROXY);
            client = builder.build();
        }
        return client;
    }

    /** headers may be null. */
    public void downloadFile(String url, String saveFilePath, Headers headers, ProgressUIListener listener) {
        Request.Builder request = new Request.Builder().url(url);
        if (headers != null) request.headers(headers);
        HttpConfig cfg = config;
        if (cfg.isDebug()) Log.d(cfg.getTagName(), "download " + url + " -> " + saveFilePath);
        client().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(cfg.getTagName(), "download failed: " + url, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(saveFilePath);
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    long total = body.contentLength();
                    main.post(() -> listener.onUIProgressStart(total));
                    long start = SystemClock.elapsedRealtime();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[16 * 1024];
                        long done = 0;
                        long lastStep = -1;
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            done += n;
                            // one report per percent (per 64 KiB when the size is unknown)
                            long step = total > 0 ? done * 100 / total : done >> 16;
                            if (step == lastStep) continue;
                            lastStep = step;
                            long bytes = done;
                            float percent = total > 0 ? (float) bytes / total : 0f;
                            float seconds = Math.max(1, SystemClock.elapsedRealtime() - start) / 1000f;
                            main.post(() -> listener.onUIProgressChanged(bytes, total, percent, bytes / seconds));
                        }
                    }
                    if (cfg.isDebug()) Log.d(cfg.getTagName(), "downloaded " + file.length() + " bytes");
                    main.post(listener::onUIProgressFinish);
                } catch (IOException e) {
                    file.delete();
                    Log.e(cfg.getTagName(), "download failed: " + url, e);
                }
            }
        });
    }
}
