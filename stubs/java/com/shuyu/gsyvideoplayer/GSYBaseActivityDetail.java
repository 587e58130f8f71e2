// Stand-in for GSYVideoPlayer's GSYBaseActivityDetail (not served), the base of VideoActivity and
// ClassDescVideo: initVideoBuilderMode() applies the subclass's options to its player and sends
// full-screen clicks to clickForFullScreen(). No rotation handling (the stand-in player plays nothing).
package com.shuyu.gsyvideoplayer;

import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public abstract class GSYBaseActivityDetail<T extends StandardGSYVideoPlayer> extends AppCompatActivity {

    public void initVideoBuilderMode() {
        T player = getGSYVideoPlayer();
        GSYVideoOptionBuilder builder = getGSYVideoOptionBuilder();
        if (player == null || builder == null) return;
        builder.build(player);
        player.getFullscreenButton().setOnClickListener(v -> clickForFullScreen());
    }

    public abstract T getGSYVideoPlayer();

    public abstract GSYVideoOptionBuilder getGSYVideoOptionBuilder();

    public abstract void clickForFullScreen();

    public abstract boolean getDetailOrientationRotateAuto();
}
