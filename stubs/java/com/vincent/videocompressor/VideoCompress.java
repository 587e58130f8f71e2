// Stand-in for fishwjy's VideoCompressor (com.vincent.videocompressor, not served), used by
// MNoticeDesc and WorkSBFragmentO. compressVideoMedium writes the video to the destination as it
// is (a copy, no re-encoding) on a background thread; onStart, onProgress (0-100), onSuccess and
// onFail arrive on the main thread in that order.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoMedium(String srcPath, String destPath, CompressListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onStart);
        new Thread(() -> {
            boolean ok = copy(srcPath, destPath, main, listener);
            main.post(ok ? listener::onSuccess : listener::onFail);
        }, "VideoCompress").start();
    }

    private static boolean copy(String srcPath, String destPath, Handler main, CompressListener listener) {
        if (srcPath == null || destPath == null) return false;
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (src.getAbsolutePath().equals(dest.getAbsolutePath())) return src.isFile();
        if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
        long total = Math.max(1L, src.length());
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[64 * 1024];
            long done = 0;
            int lastPercent = -1;
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                int percent = (int) (done * 100 / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    main.post(() -> listener.onProgress(percent));
                }
            }
            return true;
        } catch (IOException e) {
            dest.delete();
            return false;
        }
    }
}
