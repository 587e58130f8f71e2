/*
 * Styles the answer options of one question in a BaseQuickAdapter list, with the look chosen by
 * mode. Modes 0 and 3 only toggle the option background on checkStates, a SparseBooleanArray keyed
 * by the item's position in data and shared with the caller, who must change it and then refresh
 * the list. Mode 1 resets every row and colours checked options by is_answer. Mode 2 marks the
 * option with is_answer 1 with answer_ok, and any other option whose name appears in
 * data_reso.answer_option with answer_error. Other modes set only the two texts.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import android.os.Build
import android.util.SparseBooleanArray
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataListOwners

class TestQuesAdapter(
    context: Context,
    layoutResId: Int,
    data: MutableList<DataListOwners>?,
    var checkStates:SparseBooleanArray,
    var mode: Int
) : BaseQuickAdapter<DataListOwners, BaseViewHolder>(layoutResId, data),
    LoadMoreModule, DraggableModule {
    /**
     * Must be assigned before any row is bound in mode 2, where its answer_option list is read.
     * Reading it unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var data_reso:DataListOwners
    /**
     * Context.getColor needs API 23, so convert is limited to Marshmallow and up.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(holder: BaseViewHolder, item: DataListOwners) {
        val optionImage = holder.getView<LinearLayout>(R.id.llItem)
        holder.setText(R.id.test_name, item.option_name)
        holder.setText(R.id.ques_content, item.option_content)

        when (mode) {
            0 -> {
                // getItemPosition looks the item up in data. SparseBooleanArray returns false for
                // keys never put, so an untouched option draws unchecked.
                val position = getItemPosition(item)
                if (checkStates[position]) {
                    optionImage.setBackgroundDrawable(context.getDrawable(R.drawable.shape_question_radiobtn_s))
                }else{
                    optionImage.setBackgroundDrawable(context.getDrawable(R.drawable.shape_question_radiobtn))
                }

            }
            1 -> {
                val position = getItemPosition(item)
                // In mode 1 every row is first reset to the neutral look; only checked options are
                // then restyled.
                optionImage.setBackgroundDrawable(context.getDrawable(R.drawable.shape_question_radiobtn))
                optionImage.setSelected(false)
                holder.setTextColor(R.id.test_name,context.getColor(R.color.no_start))
                holder.setTextColor(R.id.ques_content,context.getColor(R.color.no_start))
                holder.setBackgroundColor(R.id.check_line,context.getColor(R.color.test_line))
                if (checkStates[position]) {
                    // is_answer 2 draws the checked option with the wrong style. Any other value
                    // counts as right and sets the selected state along with the order_text
                    // colours.
                    if (item.is_answer == 2) {  // 错误
                        optionImage.setBackgroundDrawable(context.getDrawable(R.drawable.shap_camera_wrong))
                        holder.setTextColor(R.id.test_name,context.getColor(R.color.order_text1))
                        holder.setTextColor(R.id.ques_content,context.getColor(R.color.order_text1))
                        holder.setBackgroundColor(R.id.check_line,context.getColor(R.color.order_text1))
                    } else {  //正确
                        optionImage.setSelected(true)
                        holder.setTextColor(R.id.test_name,context.getColor(R.color.order_text))
                        holder.setTextColor(R.id.ques_content,context.getColor(R.color.order_text))
                        holder.setBackgroundColor(R.id.check_line,context.getColor(R.color.order_text))
                    }
                }
            }
            2 -> {
                optionImage.setBackgroundDrawable(context.getDrawable(R.drawable.shape_question_radiobtn))
                holder.setTextColor(R.id.test_name,context.getColor(R.color.no_start))
                holder.setTextColor(R.id.ques_content,context.getColor(R.color.no_start))
                holder.setBackgroundColor(R.id.check_line,context.getColor(R.color.test_line))
                // The marker image starts hidden and is shown again only for the right option or a
                // listed one, so a recycled row never keeps an old icon.
                holder.setGone(R.id.test_image,true)
                if (item.is_answer == 1) {  //  正确的答案
                    optionImage.setBackgroundDrawable(context.getDrawable(R.drawable.shap_camera_right))
                    holder.setTextColor(R.id.test_name,context.getColor(R.color.order_text))
                    holder.setTextColor(R.id.ques_content,context.getColor(R.color.order_text))
                    holder.setBackgroundColor(R.id.check_line,context.getColor(R.color.order_text))
                    holder.setGone(R.id.test_image,false)
                    holder.setImageResource(R.id.test_image,R.mipmap.answer_ok)
                } else {  // 错误的答案
                    // Names are compared with equals against each entry, and the loop stops at the
                    // first match. With answer_option ["B"], option B gets the wrong style and
                    // icon, while option C keeps the neutral look.
                    if (data_reso.answer_option != null) {
                        for ( i in 0 until data_reso.answer_option.size) {
                            if (item.option_name.equals(data_reso.answer_option[i])) {
                                optionImage.setBackgroundDrawable(context.getDrawable(R.drawable.shap_camera_wrong))
                                holder.setTextColor(R.id.test_name,context.getColor(R.color.order_text1))
                                holder.setTextColor(R.id.ques_content,context.getColor(R.color.order_text1))
                                holder.setBackgroundColor(R.id.check_line,context.getColor(R.color.order_text1))
                                holder.setGone(R.id.test_image,false)
                                holder.setImageResource(R.id.test_image,R.mipmap.answer_error)
                                break
                            }
                        }
                    }


                }
            }
            // Mode 3 draws the same way as mode 0.
            3 -> {
                val position = getItemPosition(item)
                if (checkStates[position]) {
                    optionImage.setBackgroundDrawable(context.getDrawable(R.drawable.shape_question_radiobtn_s))
                }else{
                    optionImage.setBackgroundDrawable(context.getDrawable(R.drawable.shape_question_radiobtn))
                }
            }
        }

    }

}
