/*
 * Plain RecyclerView holder for a footer row; it finds its text view and progress bar once at
 * construction so a binder can update them directly.
 */
package com.torleno.fyaimanager.adapter

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torleno.fyaimanager.R

class FootHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val footerText:TextView
    val footerProgress:ProgressBar
    init {
        footerText= itemView.findViewById(R.id.tv_footer)
        footerProgress=itemView.findViewById(R.id.pb_footer_progressBar)
    }
}
