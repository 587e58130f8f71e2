/*
 * Counts an exam's remaining time down in one-second ticks and shows it on the exam screen. At
 * zero it copies each answer's subject id and chosen options into the screen's submission list,
 * then submits it.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.content.Context
import android.os.CountDownTimer
import android.widget.TextView

import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.TestQuesBean1

import app.home.DateUtils
import app.home.ToastUtil

class ExamCountDownTimer(
    private val ques: TestQues1,
    private val context: Context,
    millisInFuture: Long
) :
    CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        if (!ques.isFinishing) {
            ques.findViewById<TextView>(R.id.tv_time).text = "考试时长：" + DateUtils.formatDuration(millisUntilFinished)
        }
    }

    override fun onFinish() {
        // Clearing first drops entries left by an earlier, stopped submit attempt, so none are
        // sent twice; unanswered questions are copied too, with empty options.
        ques.submitList.clear()
        for (i in 0 until ques.answerList.size) {
            val bean = TestQuesBean1()
            bean.subject_id = ques.answerList[i].subject_id
            bean.answer_option = ques.answerList[i].answer_option
            ques.submitList.add(bean)
        }

        ToastUtil.show(context, "考试时间到，考试已结束")
        ques.submitExam(context)
    }
}
