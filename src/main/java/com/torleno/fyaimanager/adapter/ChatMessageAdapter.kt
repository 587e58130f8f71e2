/*
 * Renders a chat history as one row per message, placing it on the local user's side when userId
 * equals the sender id and otherwise on the other party's side. Inside each side, send_type picks
 * text, image or audio, and the matching view is shown while the other two are hidden. Image rows
 * open a previewer, and audio rows call playAudio, which keeps a single MediaPlayer in a field
 * shared by all rows. The caller must set userId, selfAvatar and otherAvatar before binding,
 * because convert reads them on every row.
 */
package com.torleno.fyaimanager.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import java.io.IOException
import androidx.annotation.RequiresApi
import app.api.ApiUrls
import app.home.HomeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.ResultChatBean
import app.preview.ImagePreviewer

@Suppress("DEPRECATION")
class ChatMessageAdapter(
    context: Context,
    layoutResId: Int,
    data: MutableList<ResultChatBean.ChatBean>?,
    listType: Int
) : BaseQuickAdapter<ResultChatBean.ChatBean, BaseViewHolder>(layoutResId, data),
    LoadMoreModule, DraggableModule{
    /**
     * Context used for every Glide request and for the image previewer.
     */
    var mContext:Context
    /**
     * Stored from the constructor, but convert never reads it.
     */
    var listType:Int=0
    /**
     * File name of the local user's avatar; it is appended to ApiUrls.fileServiceFilesUrl, so an
     * empty value requests the bare prefix and Glide falls back to ic_head.
     */
    var selfAvatar:String=""
    var otherAvatar:String=""
    /**
     * Compared with each item's send_user_id to choose the side; if it is left empty, messages
     * with any non-empty sender id render on the other party's side.
     */
    var userId:String=""
    var userName:String=""
    /**
     * One player for the whole adapter, so only the most recently started clip holds a live
     * player.
     */
    private var mediaPlayer: MediaPlayer? = null
    init {
        this.mContext=context
        this.listType=listType
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(helper: BaseViewHolder, item: ResultChatBean.ChatBean) {
        // Both sides' views are looked up on every bind because the layout holds both halves and
        // convert toggles between them.
        val imgAvatarSelf = helper.getView<ImageView>(R.id.image)
        val imgAvatarOther = helper.getView<ImageView>(R.id.imageUser)
        val rivOtherBig = helper.getView<ImageView>(R.id.riv_other_big)
        val rivSelfBig = helper.getView<ImageView>(R.id.riv_self_big)
        val rivSelfAudio = helper.getView<ImageView>(R.id.riv_self_audio)
        val rivOtherAudio = helper.getView<ImageView>(R.id.riv_other_audio)
        val requestOptionsImg = RequestOptions()
            .placeholder(R.mipmap.ic_head)
            .fallback(R.mipmap.ic_head)
            .error(R.mipmap.ic_head)
        // Built fresh for each bound row, so it holds at most one URL and the preview opens on
        // just that message's image.
        var imgBigList = ArrayList<String>()
        // Own message: hide the other party's half, show the local half, and load the local avatar
        // with ic_head as placeholder, fallback and error image.
        if (userId == item.send_user_id) {
            helper.setGone(R.id.layout_other_self, true)
            helper.setGone(R.id.layout_other_msg, false)
            Glide.with(mContext).load(ApiUrls.fileServiceFilesUrl+selfAvatar).apply(requestOptionsImg).into(imgAvatarSelf)
            helper.setText(R.id.tv_chat_self_time,HomeUtils.convertTime(item.send_time))
            // 1 is text, 2 is an image path and 3 is an audio path, each stored in send_content.
            // Any other value changes no visibility, so a recycled holder keeps its previous
            // state.
            when (item.send_type.toInt()) {
                1 -> {
                    helper.setText(R.id.tv_chat_self_msg, item.send_content)
                    helper.setGone(R.id.riv_self_big, true)
                    helper.setGone(R.id.riv_self_audio, true)
                    helper.setGone(R.id.tv_chat_self_msg, false)
                }
                2 -> {
                    // An empty image path leaves every view as it was, including any state from a
                    // recycled holder.
                    if (!TextUtils.isEmpty(item.send_content)) {
                        helper.setGone(R.id.tv_chat_self_msg, true)
                        helper.setGone(R.id.riv_self_audio, true)
                        helper.setGone(R.id.riv_self_big, false)
                        Glide.with(mContext).load(ApiUrls.fileServiceFilesUrl+item.send_content)
                            .placeholder(R.mipmap.pic_small)
                            .into(rivSelfBig)
                        // The text view is cleared even though it is hidden, so stale text does
                        // not reappear if this holder is later bound as a text row.
                        helper.setText(R.id.tv_chat_self_msg, "")
                        imgBigList.add(ApiUrls.fileServiceFilesUrl+item.send_content)
                        // The listener is reassigned on each bind, so a recycled view always
                        // previews the list built for its current item.
                        rivSelfBig.setOnClickListener { showSelfImages(imgBigList, it) }
                    }
                }
                3 -> {
                    if (!TextUtils.isEmpty(item.send_content)) {
                        helper.setGone(R.id.tv_chat_self_msg, true)
                        helper.setGone(R.id.riv_self_big, true)
                        helper.setGone(R.id.riv_self_audio, false)
                        helper.setText(R.id.tv_chat_self_msg, "")
                        // The lambda captures this item, so a tap plays this message's file even
                        // after the holder is recycled.
                        rivSelfAudio.setOnClickListener { playItemAudio(item, it) }
                    }
                }
            }
        } else {
            // Mirrors the own-message branch using the other party's views and otherAvatar.
            helper.setGone(R.id.layout_other_msg, true)
            helper.setGone(R.id.layout_other_self, false)
            Glide.with(mContext).load(ApiUrls.fileServiceFilesUrl+otherAvatar).apply(requestOptionsImg)
                .apply(requestOptionsImg).into(imgAvatarOther)

            helper.setText(R.id.tv_chat_other_time,HomeUtils.convertTime(item.send_time))
            // Same send_type mapping as the own-message branch: 1 is text, 2 is an image and 3 is
            // audio.
            when (item.send_type.toInt()) {
                1 -> {
                    helper.setText(R.id.tv_chat_other_msg, item.send_content)
                    helper.setGone(R.id.riv_other_big, true)
                    helper.setGone(R.id.riv_other_audio, true)
                    helper.setGone(R.id.tv_chat_other_msg, false)
                }
                2 -> {
                    if (!TextUtils.isEmpty(item.send_content)){
                        helper.setGone(R.id.riv_other_audio, true)
                        helper.setGone(R.id.tv_chat_other_msg, true)
                        helper.setGone(R.id.riv_other_big, false)
                        helper.setText(R.id.tv_chat_other_msg, "")
                        Glide.with(mContext).load(ApiUrls.fileServiceFilesUrl+item.send_content)
                            .placeholder(R.mipmap.pic_small)
                            .into(rivOtherBig)
                        imgBigList.add(ApiUrls.fileServiceFilesUrl+item.send_content)
                        rivOtherBig.setOnClickListener { showOtherImages(imgBigList, it) }
                    }
                }
                3 -> {
                    if (!TextUtils.isEmpty(item.send_content)) {
                        helper.setGone(R.id.riv_other_audio, false)
                        helper.setGone(R.id.tv_chat_other_msg, true)
                        helper.setGone(R.id.riv_other_big, true)
                        helper.setText(R.id.tv_chat_other_msg, "")
                        rivOtherAudio.setOnClickListener { playItemAudio(item, it) }
                    }
                }
            }
        }
    }

    /**
     * Each call releases the previous player and builds a new one. prepare() is synchronous, so it
     * blocks the calling thread until the source is ready. Only IllegalStateException and
     * IOException are caught; anything else propagates to the caller.
     */
    fun playAudio(audioUrl: String) {
        println("play")
        // Releasing first means that tapping a second audio row stops the clip another row
        // started.
        mediaPlayer?.release()
        val mPlayer = MediaPlayer()
        mediaPlayer = mPlayer
        mPlayer.reset()
        try {
            mPlayer.setDataSource(audioUrl)
            mPlayer.apply {

                if (isPlaying) {
                    stop()
                    release()
                    reset()
                    setDataSource(audioUrl)
                }
                prepare()
                start()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the previewer at index 0 with previewing options off; the list holds only the tapped
     * message's image.
     */
    private fun showSelfImages(imgBigList: ArrayList<String>, view: View) {
        ImagePreviewer.showImages(
            mContext,
            imgBigList,
            0, false
        )
    }

    private fun showOtherImages(imgBigList: ArrayList<String>, view: View) {
        ImagePreviewer.showImages(
            mContext,
            imgBigList,
            0, false
        )
    }

    /**
     * Audio paths get the same file-service prefix as images, so send_content "a.amr" plays
     * fileServiceFilesUrl + "a.amr".
     */
    private fun playItemAudio(item: ResultChatBean.ChatBean, view: View) {
        playAudio(ApiUrls.fileServiceFilesUrl+item.send_content)
    }
}
