/*
 * Shows a list of relative image paths as tiles, each loaded by Glide from the file service base
 * URL plus the path. Tapping a tile opens ImagePreviewer over the whole set, starting at the
 * tapped image. getItemViewType always returns imageViewType, so only NormalHolder rows are
 * created, and onBindViewHolder binds only those. The delete icon is hidden on every bind.
 */
package com.torleno.fyaimanager.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiUrls
import com.torleno.fyaimanager.R
import com.bumptech.glide.Glide
import app.preview.ImagePreviewer

class QuseImageAdapter(
    private val context: Context,
    var imageUrls: List<String>,
    private val deletable: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The view-type values are compared in onCreateViewHolder. The normal type is 0 and the footer
     * type is 1.
     */
    var imageViewType = 0 //普通view
    var footViewType = 1
    private var onItemClickListener: OnItemClickListener2? = null

    interface OnItemClickListener2 {

    }

    internal inner class NormalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.image)
        val deleteView: ImageView = itemView.findViewById(R.id.im_del)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any view type other than imageViewType inflates the footer layout into a FootHolder.
        return if (viewType == imageViewType) {
            NormalHolder(LayoutInflater.from(context).inflate(R.layout.item_ques_image, parent, false))
        } else FootHolder(
            LayoutInflater.from(context).inflate(R.layout.item_foot_updata, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NormalHolder -> {
                // Positions past the end of imageUrls are skipped, so the bind never indexes out
                // of range.
                if (imageUrls.size <= position) {
                    return
                }
                holder.deleteView.visibility = View.GONE
                Glide.with(context).load(ApiUrls.getFileServiceFilesUrl()+imageUrls[position])
                    .into(holder.imageView)
                holder.imageView.setOnClickListener {
                    // The full URL list is rebuilt on each tap so the previewer can page through
                    // every image. For example, with three paths and a tap on the second tile, it
                    // opens at index 1.
                    val url: ArrayList<String> = ArrayList()
                    for (i in imageUrls.indices) {
                        url.add(ApiUrls.getFileServiceFilesUrl()+imageUrls[i])
                    }
                    ImagePreviewer.showImages(context, url, position, false)
                }
            }
        }
    }

    /**
     * The row count equals the number of paths, so an empty list shows no tiles.
     */
    override fun getItemCount(): Int {
        return imageUrls.size
    }

    override fun getItemViewType(position: Int): Int {
        return imageViewType
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener2) {
        this.onItemClickListener = onItemClickListener
    }
}
