package com.torleno.fyaimanager.databean

import android.util.SparseBooleanArray

/**
 * One exam answer: the question and the option names picked. olist holds the check state of each
 * option for the screen only, so it is transient and not sent with the answers.
 */
class TestQuesBean1 {
    var subject_id: String = ""//题目ID
    var answer_option: ArrayList<String> = ArrayList()//用户选中的答案
    @Transient
    var olist: SparseBooleanArray = SparseBooleanArray()//选项勾选状态
}
