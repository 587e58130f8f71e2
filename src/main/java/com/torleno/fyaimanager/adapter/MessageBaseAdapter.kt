/*
 * Binds DataListOwners items for the message screens, with type choosing one of nine kinds of row.
 * Most kinds show an unread dot driven by is_read, a fixed icon or a Glide avatar, a title and
 * content, and a time converted by formatTime. Avatar URLs are the server base URL followed
 * directly by a path from the item. setType switches the kind and rebinds every row. Each branch
 * looks up its own view ids, so type must suit the layoutResId passed in.
 */
package com.torleno.fyaimanager.adapter

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import app.api.ApiUrls
import app.home.AppConstants
import app.home.TimeFormatter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataListOwners
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 消息界面多种类型的适配器处理
 */

class MessageBaseAdapter(context: Context, layoutResId: Int, list: MutableList<DataListOwners>?, private var type: Int) :
        BaseQuickAdapter<DataListOwners, BaseViewHolder>(layoutResId, list),LoadMoreModule, DraggableModule {

    /**
     * Branch 7 calls context.getColor, which needs API 23.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(holder: BaseViewHolder, item: DataListOwners) {
        // Type values outside 1 to 9 bind nothing, leaving recycled rows as they were.
        when (type) {
            1 -> {
                // setGone with true hides the dot when is_read is "1", and any other value shows
                // it. Types 2, 3, 4 and 9 repeat this rule.
                if (item.is_read.equals("1")) {
                    holder.setGone(R.id.view_dot, true)
                } else {
                    holder.setGone(R.id.view_dot, false)
                }
                holder.setImageResource(R.id.image, R.mipmap.znh_icon_id_notice_important_notice)
                holder.setText(R.id.tv_title, "管理员发布")
                holder.setText(R.id.tv_content,item.inform_summary)
                // The time is written only when issue_time is non-empty, so an empty value leaves
                // tv_time with the layout's text or a previous item's time. Types 2, 3, 4 and 9
                // handle their time fields the same way.
                if (!TextUtils.isEmpty(item.issue_time)) {
                    holder.setText(R.id.tv_time,formatTime(item.issue_time))
                }
            }
            2 ->{ //系统通知
                if (item.is_read.equals("1")) {
                    holder.setGone(R.id.view_dot, true)
                } else {
                    holder.setGone(R.id.view_dot, false)
                }
                holder.setImageResource(R.id.image, R.mipmap.icon_id_notice_system_msg)
                if (!TextUtils.isEmpty(item.msg_time)) {
                    holder.setText(R.id.tv_time,formatTime(item.msg_time))
                }
                // With AppConstants.debug, the raw msg_title and msg_content are shown. Otherwise
                // the title is fixed and msg_title becomes the content, whereas type 4 keeps
                // msg_content as its content.
                if(AppConstants.debug){
                    holder.setText(R.id.tv_title, item.msg_title)
                    holder.setText(R.id.tv_content,item.msg_content)
                }else{
                    holder.setText(R.id.tv_title, "系统提示")
                    holder.setText(R.id.tv_content,item.msg_title)
                }
            }
            3 ->{
                val img=holder.getView<ImageView>(R.id.image)
                if (item.is_read.equals("1")) {
                    holder.setGone(R.id.view_dot, true)
                } else {
                    holder.setGone(R.id.view_dot, false)
                }
                holder.setText(R.id.tv_title, item.friend_nickname)
                if (!TextUtils.isEmpty(item.send_time)) {
                    holder.setText(R.id.tv_time,formatTime(item.send_time))
                }
                // Each check is a case-sensitive substring test anywhere in send_content, and
                // image extensions are checked before audio. For example, "a.png" shows the image
                // tag, "b.m4a" shows the voice tag, and "A.PNG" is shown as text.
                if (!TextUtils.isEmpty(item.send_content)) {
                    //图片、语音消息显示为类型标签
                    if (item.send_content.contains("jpg") || item.send_content.contains("jpeg") || item.send_content.contains("bmp") || item.send_content.contains("gif") || item.send_content.contains("png")
                    ) holder.setText(R.id.tv_content,"[图片]") else if (
                            item.send_content.contains("mp3") || item.send_content.contains("wav") || item.send_content.contains("wma") || item.send_content.contains("ape") || item.send_content.contains("ogg") || item.send_content.contains("aac") || item.send_content.contains("m4a") || item.send_content.contains("flac")
                    ) holder.setText(R.id.tv_content,"[语音]") else
                        holder.setText(R.id.tv_content,item.send_content)
                }
                // Shows the same default head while loading, when there is no model, and when
                // loading fails.
                var options=RequestOptions()
                        .placeholder(R.mipmap.ic_head)
                        .fallback(R.mipmap.ic_head)
                        .error(R.mipmap.ic_head)

                // No separator is added, so a friend_head_portrait of "a.jpg" loads getBaseUrl()
                // immediately followed by "a.jpg".
                Glide.with(context)
                        .load(ApiUrls.ApiType.getBaseUrl()+item.friend_head_portrait)
                        .apply(options)
                        .into(img)
            }
            4 ->{
                if (item.is_read.equals("1")) {
                    holder.setGone(R.id.view_dot, true)
                } else {
                    holder.setGone(R.id.view_dot, false)
                }
                holder.setImageResource(R.id.image, R.mipmap.icon_znh_id_notice_inspect_service)
                if (!TextUtils.isEmpty(item.msg_time)) {
                    holder.setText(R.id.tv_time,formatTime(item.msg_time))
                }
                if(AppConstants.debug){
                    holder.setText(R.id.tv_title, item.msg_title)
                    holder.setText(R.id.tv_content,item.msg_content)
                }else{
                    holder.setText(R.id.tv_title, "系统通知")
                    holder.setText(R.id.tv_content,item.msg_content)
                }
            }
            5 ->{
                val img=holder.getView<ImageView>(R.id.image)
                holder.setText(R.id.tv_title, item.friend_nickname)
                // Type 5 hides the content and tv_ready, showing only the avatar and nickname,
                // with no dot and no time.
                holder.setGone(R.id.tv_content,true)
                holder.setGone(R.id.tv_ready,true)

                var options=RequestOptions()
                        .placeholder(R.mipmap.ic_head)
                        .fallback(R.mipmap.ic_head)
                        .error(R.mipmap.ic_head)

                Glide.with(context)
                        .load(ApiUrls.ApiType.getBaseUrl()+item.friend_head_portrait)
                        .apply(options)
                        .into(img)
            }
            6 ->{
                val img=holder.getView<ImageView>(R.id.image)
                // Type 6 reads nickname and avatar rather than the friend_ fields.
                holder.setText(R.id.tv_title, item.nickname)

                var options=RequestOptions()
                        .placeholder(R.mipmap.ic_head)
                        .fallback(R.mipmap.ic_head)
                        .error(R.mipmap.ic_head)

                Glide.with(context)
                        .load(ApiUrls.ApiType.getBaseUrl()+item.avatar)
                        .apply(options)
                        .into(img)
            }
            7 ->{
                val img=holder.getView<ImageView>(R.id.image)
                val ll_state=holder.getView<LinearLayout>(R.id.ll_state)
                holder.setText(R.id.tv_title, item.apply_nickname)

                var options=RequestOptions()
                        .placeholder(R.mipmap.ic_head)
                        .fallback(R.mipmap.ic_head)
                        .error(R.mipmap.ic_head)

                Glide.with(context)
                        .load(ApiUrls.ApiType.getBaseUrl()+item.apply_head_portrait)
                        .apply(options)
                        .into(img)
                // toInt throws NumberFormatException on a non-numeric apply_state. Other values
                // (a pending request) clear the label and its frame.
                when(item.apply_state.toInt()){
                    1 ->{//1同意；2拒绝
                        holder.setText(R.id.tv_state, "已通过")
                        holder.setTextColor(R.id.tv_state, context.getColor(R.color.black4))
                        ll_state.setBackgroundDrawable(context.getDrawable(R.drawable.bg_login_frame_circle))

                    }
                    2 ->{
                        holder.setText(R.id.tv_state, "已拒绝")
                        holder.setTextColor(R.id.tv_state, context.getColor(R.color.black4))
                        ll_state.setBackgroundDrawable(context.getDrawable(R.drawable.bg_login_frame_circle))

                    }
                    else ->{
                        // Rows are recycled, so clearing both the label and the frame here stops a
                        // pending request from showing the previous row's "approved" or "rejected"
                        // state.
                        holder.setText(R.id.tv_state, "")
                        ll_state.background = null
                    }
                }
            }
            8 ->{
                // Type 8 fills only tv1, from chat_common_val.
                holder.setText(R.id.tv1, item.chat_common_val)
            }
            9 ->{
                if (item.is_read.equals("1")) {
                    holder.setGone(R.id.view_dot, true)
                } else {
                    holder.setGone(R.id.view_dot, false)
                }
                // Type 9 uses type 2's icon and the same dot and time rules, but it ignores
                // AppConstants.debug and always shows the fixed title with msg_title as content.
                holder.setImageResource(R.id.image, R.mipmap.icon_id_notice_system_msg)
                if (!TextUtils.isEmpty(item.msg_time)) {
                    holder.setText(R.id.tv_time,formatTime(item.msg_time))
                }
                    holder.setText(R.id.tv_title, "系统提示")
                    holder.setText(R.id.tv_content,item.msg_title)
            }
        }
    }

    /**
     * Parses the string with the "yyyy-MM-dd HH:mm:ss" pattern in the default locale and time
     * zone, then passes the epoch milliseconds to TimeFormatter.format. Callers only check for
     * emptiness, so a string that does not start in that shape makes parse throw ParseException,
     * which is not caught here.
     */
    fun formatTime(time: String): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date: Date = format.parse(time)
        return TimeFormatter.format(date.time)
    }
    /**
     * Rows already on screen still show the old type's binding, so every row is rebound. The new
     * type must suit the layout the adapter was built with.
     */
    fun setType(type: Int) {
        this.type = type
        notifyDataSetChanged()
    }

}
