/*
 * Feeds a RecyclerView of room tiles from a fixed list of DataList items. getItemCount gives every
 * room when displayMode is 0 and a single tile otherwise. getItemViewType returns normalType for
 * every position, so onCreateViewHolder inflates item_house_room into a NormalHolder, which
 * records the layout's default background, text colours and head image. onBindViewHolder paints
 * each tile from its room's people count and routes taps to the ItemClickListener, which
 * setOnItemClickListener must supply before the first tap.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.adapter.FootHolder
import com.torleno.fyaimanager.databean.DataList

class RoomAdapter(
    private val mContext: Context,
    private var mData: List<DataList>,
    private var loadingState: Boolean,
    private var displayMode: Int,
    private var layoutMode: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    //初始化FooterView的状态
    private var footerCount = 1
    private var normalType = 0 //第一种ViewType，正常的item
    private var footerLoading = false
    private var itemClickListener: ItemClickListener? = null
    private var checkStates = SparseBooleanArray()
    private var selectedItems: ArrayList<DataList> = java.util.ArrayList()
    private val savedState: Bundle = Bundle()
    private var clickedPosition = 0

    override fun getItemCount(): Int {
        // For example, displayMode 1 with five rooms gives one tile, bound to the first room.
        return if (displayMode == 0) mData.size else 1
    }

    /**
     * Context.getColor is an API 23 call, hence the Marshmallow requirement on the whole bind.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NormalHolder -> {
                // Covers the single-tile mode: with displayMode not 0 and an empty list, position
                // 0 has no room, so the tile is left unbound.
                if (mData.size <= position) {
                    return
                }
                holder.titleView.text = mData[position].room_name
                // Only rooms with a people count above 0 restyle the tile; other rooms get the
                // layout's default look back.
                if (mData[position].room_people_num.toInt() > 0) {
                    holder.itemLayout.background = mContext.getDrawable(R.drawable.shap_room_list)
                    holder.titleView.setTextColor(mContext.getColor(R.color.white))
                    holder.headImage.setImageDrawable(mContext.resources.getDrawable(R.mipmap.room_open))
                } else {
                    // Holders are recycled, so a tile last used for an occupied room would keep
                    // that highlight unless the captured defaults are put back here.
                    holder.itemLayout.background = holder.defaultBackground
                    holder.titleView.setTextColor(holder.defaultTextColors)
                    holder.headImage.setImageDrawable(holder.defaultHeadDrawable)
                }
                // The position is read at tap time rather than taken from the bind, so it stays
                // right after rows move. It can be RecyclerView.NO_POSITION (-1) while the adapter
                // is updating, and the !! throws if no listener was set.
                holder.itemLayout.setOnClickListener { v: View? ->
                    clickedPosition = holder.getAdapterPosition()
                    itemClickListener!!.onItemClick(holder.itemView, clickedPosition)
                }
            }
            is FootHolder -> {
                // Both footer texts are written only when the list holds rooms. While loadingState
                // is true the progress view is left as it is; otherwise it is hidden beside the
                // end-of-list text.
                holder.footerText.visibility = View.VISIBLE
                if (loadingState) {
                    footerLoading = false
                    if (mData.size > 0) {
                        holder.footerText.text = mContext.getString(R.string.list_default_loading)
                    }
                } else {
                    if (mData.size > 0) {
                        holder.footerProgress.visibility = View.GONE
                        holder.footerText.text = mContext.getString(R.string.list_default_over)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Any view type other than normalType gets the footer layout.
        if (viewType == normalType) {
            val view =
                LayoutInflater.from(mContext).inflate(R.layout.item_house_room, parent, false)
            holder = NormalHolder(view)
        } else {
            val view =
                LayoutInflater.from(mContext).inflate(R.layout.item_foot_updata, parent, false)
            holder = FootHolder(view)
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        return normalType
    }

    inner class NormalHolder(@NonNull itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val recycler: RecyclerView
        val headImage: ImageView
        val itemLayout: LinearLayout
        val titleView: TextView

        init {
            titleView = itemView.findViewById(R.id.tvTitle)
            headImage = itemView.findViewById(R.id.image_head)
            recycler = itemView.findViewById(R.id.recycler)
            itemLayout = itemView.findViewById(R.id.llItem)
        }

        /**
         * Kotlin runs property initializers and init blocks top to bottom, so these defaults must
         * stay below the init block or they would read views not yet found.
         */
        val defaultBackground = itemLayout.background
        val defaultTextColors = titleView.textColors
        val defaultHeadDrawable = headImage.drawable
    }

    fun setOnItemClickListener(onItemClickListener: ItemClickListener) {
        itemClickListener = onItemClickListener
    }

    //每项点击事件的接口
    interface ItemClickListener {
        //每一项的点击事件
        fun onItemClick(view: View, postion: Int)
    }
}
