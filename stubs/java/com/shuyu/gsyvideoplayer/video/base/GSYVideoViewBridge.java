// Stand-in for GSYVideoPlayer's GSYVideoViewBridge (not served): the playback manager that
// ClassDescVideo asks for the watched position.
package com.shuyu.gsyvideoplayer.video.base;

public interface GSYVideoViewBridge {
    /** In milliseconds. */
    long getCurrentPosition();
}
