/*
 * Lists map locations, each row showing a name and a "distance | address" line, and lets the user
 * pick one. A tap stores the row's position in selectedPosition and rebinds the whole list.
 * Binding then shows the check icon only on that position. All rows use one holder type and one
 * layout.
 */
package com.torleno.fyaimanager.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.MapLocationBean

class MapAddressAdapter(val mContext: Context, val mData: List<MapLocationBean>, val selectable: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Returned for every position, so all rows share one view type, and onCreateViewHolder
     * inflates the same layout whatever the type.
     */
    var itemViewType = 0
    /**
     * -1 matches no row, so no check icon shows until the first tap.
     */
    var selectedPosition = -1
    var mode = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var v:View
        var normal:NormalHolder
        v= LayoutInflater.from(mContext).inflate(R.layout.item_map_address,parent,false)
        normal= NormalHolder(v)
        // adapterPosition is read when the click happens, not when the holder is made, so a
        // recycled holder stores its current row. notifyDataSetChanged rebinds every row, which
        // hides the icon on the previously selected one.
        normal.itemLayout.setOnClickListener {
            selectedPosition = normal.adapterPosition
            normal.selectIcon.visibility = View.VISIBLE
            notifyDataSetChanged()
        }
        return normal
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is NormalHolder){
            // A position past the end of mData leaves the row as it was instead of throwing.
            if(mData.size <= position) return
            if(position == selectedPosition){
                holder.selectIcon.visibility = View.VISIBLE
            }else{
                holder.selectIcon.visibility = View.INVISIBLE
            }
            holder.nameView.text = mData?.get(position)?.name
            val distance = mData.get(position).distance
            // For example, distance "120m" and address "A" give "120m | A".
            holder.detailView.text = distance + " | " + mData.get(position).address
        }
    }

    override fun getItemViewType(position: Int): Int {
        return itemViewType
    }

    /**
     * Finds the four views once per inflated row, so binding does not search the view tree again.
     */
    inner class NormalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv1)
        val detailView: TextView = itemView.findViewById(R.id.tv2)
        val selectIcon: ImageView = itemView.findViewById(R.id.im_select)
        val itemLayout: LinearLayout = itemView.findViewById(R.id.llItem)
    }

    private var listener: OnItemClickListener2? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener2) {
        listener = onItemClickListener
    }

    interface OnItemClickListener2 {
    }
}
