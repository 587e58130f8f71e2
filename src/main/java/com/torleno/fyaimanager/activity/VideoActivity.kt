/*
 * Plays one video whose URL comes from the launching intent, on top of the GSY detail-activity
 * base class. onCreate reads the URL, hides the player's title and back button, then sets up the
 * player. The two overrides at the end hand the base class the player view and its options. View
 * lookups go through a small cache.
 */
package com.torleno.fyaimanager.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.torleno.fyaimanager.R

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

class VideoActivity : GSYBaseActivityDetail<StandardGSYVideoPlayer>() {

    @SuppressLint("MissingInflatedId")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_collect)

        val extras = intent.extras
        if (extras != null) {
            // The extra goes through a string template, so a null value for the key becomes the
            // text "null".
            videoUrl ="${extras.getSerializable("dataBean")}"
        }

        (findCachedViewById(R.id.detail_player) as StandardGSYVideoPlayer).titleTextView.visibility = View.GONE
        //隐藏返回按键
        (findCachedViewById(R.id.detail_player) as StandardGSYVideoPlayer).backButton.visibility = View.GONE

        // Called last so that videoUrl is set before the options builder reads it.
        initVideoBuilderMode()
    }

    /**
     * Left empty, replacing the base class's full-screen handling.
     */
    override fun clickForFullScreen() {
    }

    override fun getDetailOrientationRotateAuto(): Boolean {
        return false
    }

    /**
     * Assigned only when the intent carries extras. getGSYVideoOptionBuilder() reads it, so it
     * must be set before getGSYVideoOptionBuilder() runs or the access throws.
     */
    lateinit var videoUrl: String
    private val viewCache: MutableMap<Int, View?> = LinkedHashMap()
    /**
     * Only successful lookups are cached; an id that is not found is searched again on each call.
     */
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
    override fun getGSYVideoPlayer(): StandardGSYVideoPlayer? {
        return findCachedViewById(R.id.detail_player) as StandardGSYVideoPlayer?
    }

    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder? {
        //增加封面
        val imageView = ImageView(this)
        // Uses a blank title and an empty ImageView as the cover, turns auto rotation off and sets
        // the seek ratio to 1.
        return GSYVideoOptionBuilder().setThumbImageView(imageView)
            .setUrl(videoUrl)
            .setCacheWithPlay(true)
            .setVideoTitle(" ")
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setSeekRatio(1f)
    }
}
