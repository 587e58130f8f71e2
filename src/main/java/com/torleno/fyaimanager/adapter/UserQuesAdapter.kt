/*
 * Lists a user's questions in a RecyclerView, plus one footer row after the last item. Before the
 * list binds, the caller must assign context, items and expandedStates, and give footViewType and
 * normalViewType different values. Only the row at expandedPosition can show its description and
 * image grid, and only when expandedStates marks it true. Tapping a row toggles it, makes it the
 * expanded position and rebinds every row, so any other open row collapses. The footer shows a
 * progress spinner or a no-more-data message, based on the loading flag and whether there are
 * items.
 */
package com.torleno.fyaimanager.adapter

import android.content.Context
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataListOwners

class UserQuesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var context: Context
    /**
     * Read only when the footer binds. The caller sets it and refreshes the footer row.
     */
    var loading = false
    var noMoreData = false
    var footViewType: Int = 0
    var normalViewType: Int = 0
    lateinit var expandedStates: SparseBooleanArray
    /**
     * Index of the most recently tapped row. It starts at 0, so row 0 may bind as expanded if
     * expandedStates already marks it true.
     */
    private var expandedPosition: Int = 0
    private var onItemClickListener: OnItemClickListener2? = null
    lateinit var items:ArrayList<DataListOwners>

    interface OnItemClickListener2 {

    }

    internal inner class NormalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)
        val descView: TextView = itemView.findViewById(R.id.tvDes)
        val itemLayout: LinearLayout = itemView.findViewById(R.id.llItem)
        val imageRecycler: RecyclerView = itemView.findViewById(R.id.recycler_view)
    }

    override fun getItemViewType(position: Int): Int {
        // The footer is always the last position. For example, four items give itemCount 5, and
        // position 4 is the footer.
        return if (position == itemCount - 1) {
            footViewType
        } else normalViewType
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        // Both view types default to 0. In that case every row, including the footer slot, gets a
        // NormalHolder.
        return if (viewType == normalViewType) {
            NormalHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_user_ques, parent, false)
            )
        } else FootHolder(
            LayoutInflater.from(context).inflate(R.layout.item_foot_updata, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NormalHolder -> {
                // This guard skips a footer slot bound as a normal row, where position equals
                // items.size.
                if (items.size <= position) {
                    return
                }
                holder.titleView.text = items[position].problem_title
                holder.descView.text = items[position].problem_content

                // A new grid manager is set each bind because the nested RecyclerView is reused
                // across rows.
                holder.imageRecycler.layoutManager = GridLayoutManager(context, 3)
                // 根据列表项决定是否显示图片RecyclerView
                if (items[position].img_list == null) {
                    holder.imageRecycler.visibility = View.GONE
                    // Clearing the adapter keeps a recycled row from showing another question's
                    // images.
                    holder.imageRecycler.adapter = null
                } else {
                    holder.imageRecycler.adapter = QuseImageAdapter(context, items[position].img_list!!,false)
                }

                // The description view is tagged with its bound position.
                holder.descView.tag = position
                // 根据扩展状态显示或隐藏描述和图片RecyclerView
                if (expandedPosition == position) {
                    // Both conditions must hold. For example, with expandedPosition 2 and
                    // expandedStates {1:true, 2:true}, only row 2 opens and row 1 stays closed.
                    holder.descView.visibility =
                        if (expandedStates[position, false]) View.VISIBLE else View.GONE
                    holder.imageRecycler.visibility =
                        if (expandedStates[position, false]) View.VISIBLE else View.GONE
                } else {
                    holder.descView.visibility = View.GONE
                    holder.imageRecycler.visibility = View.GONE
                }
                // 设置列表项的点击事件
                holder.itemLayout.setOnClickListener { view ->
                    expandedPosition = holder.getAdapterPosition()
                    // 切换列表项的扩展状态并更新视图
                    if (holder.descView.visibility == View.VISIBLE) {
                        // Collapsing stores false for the position captured at bind time.
                        // expandedPosition uses the holder's current adapter position instead.
                        holder.descView.visibility = View.GONE
                        holder.imageRecycler.visibility = View.GONE
                        holder.descView.visibility = View.GONE
                        holder.imageRecycler.visibility = View.GONE
                        expandedStates.put(position, false)
                    } else {
                        // Expanding stores true, so the row stays open when the full rebind below
                        // re-checks expandedStates.
                        holder.descView.visibility = View.VISIBLE
                        holder.imageRecycler.visibility = View.VISIBLE
                        holder.descView.visibility = View.VISIBLE
                        holder.imageRecycler.visibility = View.VISIBLE
                        expandedStates.put(position, true)
                    }
                    // A full rebind is needed so the previously open row, no longer at
                    // expandedPosition, binds as collapsed.
                    notifyDataSetChanged()
                }
            }
            is FootHolder -> {
                // 底部提示：加载中或没有更多数据
                holder.footerText.visibility = View.VISIBLE
                // While loading, the spinner shows and noMoreData is reset. The loading text is
                // set only when items already exist.
                if (loading) {
                    noMoreData = false
                    holder.footerProgress.visibility = View.VISIBLE
                    if (items.size > 0) {
                        holder.footerText.text = context.getString(R.string.loading_more)
                    }
                } else if (items.size > 0) {
                    holder.footerProgress.visibility = View.GONE
                    holder.footerText.text = context.getString(R.string.no_more_data)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // The extra 1 is the footer row, so even an empty list has one row.
        return items.size + 1
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener2) {
        this.onItemClickListener = onItemClickListener
    }
}
