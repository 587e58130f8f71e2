/*
 * Shows a selectable list of DataList labels using a hand-written RecyclerView adapter with a
 * single highlighted row. A click records the row as selectedPosition, reports it to the
 * registered listener, then refreshes the whole list so that only that row stays highlighted. Row
 * 0 starts highlighted while more data is expected. The footer holder shows a loading or
 * no-more-data message depending on hasNoMoreData.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.adapter.FootHolder
import com.torleno.fyaimanager.databean.DataList

/**
 * 门门列表
 */
class DoorAdapter(
    val mContext: Context, var mData: MutableList<DataList>, var hasNoMoreData: Boolean,
    var type:Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Must be set before any row is clicked, because the click handler calls it with !!.
     */
    private var onItemClickListener: OnItemClickListener2? = null
    private val normalViewType = 0
    private val footViewType = 1

    interface OnItemClickListener2 {
        fun onItemClick(view: View, position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener2) {
        this.onItemClickListener = onItemClickListener
    }

    private var footerLoading = false
    /**
     * Records which positions have been marked selected. Entries are only ever set to true, so a
     * row's highlight also depends on selectedPosition.
     */
    private var selectedStates: SparseBooleanArray = SparseBooleanArray()
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NormalHolder) {
            // Skips positions beyond the current data so that a stale bind cannot index past
            // mData.
            if (mData.size <= position) {
                return
            }
            // Types 1 to 4 all show the label; any other type leaves the title unchanged.
            when(type){
                1 -> {
                    holder.tvTitle.setText(mData[position].label)
                }
                2 -> {
                    holder.tvTitle.setText(mData[position].label)
                }
                3 -> {
                    holder.tvTitle.setText(mData[position].label)
                }
                4 -> {
                    holder.tvTitle.setText(mData[position].label)
                }
            }
            holder.llItem.setTag(position) // 将position保存在llItem的Tag中
            // A row is highlighted only when it is the selected position and its state is true.
            // After clicking row 2, the refresh highlights row 2 and clears every other row.
            if (selectedPosition == position) {
                holder.llItem.isSelected = selectedStates.get(position, false)
            } else {
                holder.llItem.isSelected = false
            }

            // Default selection: while more data is expected and nothing else has been picked, row
            // 0 is highlighted and recorded.
            if(!hasNoMoreData && selectedPosition == 0 && position ==0){
                holder.llItem.isSelected = true
                selectedStates.put(position, true)
            }


            holder.llItem.setOnClickListener {
                // Reads the holder's position at click time rather than the position captured at
                // bind time.
                selectedPosition = holder.getAdapterPosition()
                onItemClickListener!!.onItemClick(
                    holder.itemView, selectedPosition
                )
                holder.llItem.isSelected = true
                selectedStates.put(position, true)
                // A full refresh is needed so that the previously highlighted row rebinds and
                // clears.
                this.notifyDataSetChanged()
            }
        } else if (holder is FootHolder) {
            holder.footerText.visibility = View.VISIBLE
            if (hasNoMoreData) {
                // Once no more data is expected, the loading flag is cleared; the no-more-data
                // text is set only if the list has entries.
                footerLoading = false

                if(mData.size > 0){
                    holder.footerText.text = mContext.getString(R.string.no_more_data)// 没有更多数据
                }
            } else {
                if(mData.size > 0) {
                    holder.footerProgress.visibility = View.GONE
                    holder.footerText.text = mContext.getString(R.string.loading_data_tip)
                }
            }
        }
    }

    /**
     * normalViewType inflates a label row; any other type inflates the footer layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        var holder: RecyclerView.ViewHolder
        if (viewType == normalViewType) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_house_info, parent, false)
            holder = NormalHolder(view)
        } else { //FOOT_VIEW
            view = LayoutInflater.from(mContext).inflate(R.layout.foot_updata, parent, false)
            holder = FootHolder(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    var selectedPosition: Int = 0

    override fun getItemViewType(position: Int): Int {
        return normalViewType
    }

    /**
     * Caches the row container, which handles clicks and the selected state, and the title text.
     */
    inner class NormalHolder(@NonNull itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llItem: LinearLayout = itemView.findViewById(R.id.llItem)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    }
}
