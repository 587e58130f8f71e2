// Stand-in for coreprogress's ProgressUIListener (io.github.lizhangqu:coreprogress, not served):
// the main-thread progress callbacks of a transfer. MainActivity's
// DownloadListener extends it; the ansen HTTPCaller stand-in calls it.
package io.github.lizhangqu.coreprogress;

public abstract class ProgressUIListener {
    /** totalBytes is -1 when the server does not say. */
    public void onUIProgressStart(long totalBytes) {
    }

    /** percent is 0..1, speed is bytes per second. */
    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed);

    public void onUIProgressFinish() {
    }
}
