// Stand-in for GSYVideoPlayer's VideoAllCallBack (not served): the player event listener type.
// ClassDescVideo only clears it (setVideoAllCallBack(null)); this stand-in player sends no events.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
