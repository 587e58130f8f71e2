/*
 * Binds exercise categories to list rows. Each row is painted with a left-to-right gradient and
 * has a check mark whose selected state comes from a SparseBooleanArray owned by the caller. An
 * item with no category name is shown as the combined exercise, with the cat icon and a warm
 * gradient. Any other item shows its category name over a blue-tinted gradient.
 */
package com.torleno.fyaimanager.manager.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.widget.FrameLayout
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.ResultExerciseBean

class Exercise(
    context: Context, layoutResId: Int,
    list: MutableList<ResultExerciseBean.DataList>?,
    private val mCheckStates: SparseBooleanArray
) : BaseQuickAdapter<ResultExerciseBean.DataList, BaseViewHolder>(layoutResId, list), LoadMoreModule,
    DraggableModule {

    override fun convert(holder: BaseViewHolder, item: ResultExerciseBean.DataList) {

        val check = holder.getView<ImageView>(R.id.check)
        val catIcon = holder.getView<ImageView>(R.id.image)
        val bgView = holder.getView<FrameLayout>(R.id.bgView)
        // Looks up the flag by the item's adapter position, so the caller must key mCheckStates by
        // position. Positions that were never set read as false.
        val isChecked = mCheckStates.get(getItemPosition(item))
        // TextUtils.isEmpty treats both null and an empty string as empty, so either one gives the
        // combined exercise row.
        if (TextUtils.isEmpty(item.subject_classify_name)) {
            holder.setText(R.id.content, "综合练习")
            catIcon.setImageResource(R.mipmap.icon_cat)
            holder.setImageDrawable(R.id.image, context.getDrawable(R.mipmap.icon_cat))
            // Each bind builds a new GradientDrawable rather than sharing one drawable between
            // rows.
            val colors = intArrayOf(
                Color.parseColor("#fffff7e8"),
                Color.parseColor("#ffffffff")
            )
            val gradientDrawable =
                GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
            gradientDrawable.setShape(GradientDrawable.RECTANGLE)
            gradientDrawable.setCornerRadius(0f)
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT)
            gradientDrawable.setDither(true)
            bgView.setBackground(gradientDrawable)
        } else {
            holder.setText(R.id.content, item.subject_classify_name)
            val colors =
                intArrayOf(Color.parseColor("#D8F6FF"), Color.parseColor("#ffffffff"))
            val gradientDrawable =
                GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
            gradientDrawable.setShape(GradientDrawable.RECTANGLE)
            gradientDrawable.setCornerRadius(0f)
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT)
            gradientDrawable.setDither(true)
            bgView.setBackground(gradientDrawable)
        }
        // Applied after both branches, so a recycled row never keeps the previous item's check
        // state.
        check.setSelected(isChecked)
    }
}
