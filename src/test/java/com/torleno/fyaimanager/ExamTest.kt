/*
 * Drives the manager's practice and exam screens under Robolectric and checks both what they show
 * and what the Backend server tables hold afterwards. Each test signs in and clicks through the
 * screens. After each click, open() takes the activity that screen started, checks its class and
 * builds it with the same intent, so steps must follow the app's screen order. fresh() resets the
 * shared tables before every test. tick() waits for a question's options to arrive before tapping
 * them by adapter position.
 */
package com.torleno.fyaimanager

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torleno.fyaimanager.manager.activity.Exercise
import com.torleno.fyaimanager.manager.activity.ExerciseHistory
import com.torleno.fyaimanager.manager.activity.ExerciseQues
import com.torleno.fyaimanager.manager.activity.ExerciseResolution
import com.torleno.fyaimanager.manager.activity.menu.TestActivity
import com.torleno.fyaimanager.manager.activity.menu.TestQues1
import com.torleno.fyaimanager.manager.activity.menu.TestReso
import com.torleno.fyaimanager.manager.adapter.HomeMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The manager's practice and exams: practice, its history and analysis, and an online exam. */
@RunWith(RobolectricTestRunner::class)
class ExamTest {

    @Before
    fun fresh() {
        // Only practice t1 survives, so rows made by earlier tests are gone and the history test
        // sees t1 as its first row.
        Backend.server.table("etTrain").removeIf { it["train_id"].asString != "t1" }
        // Cleared so the exam test can assert that a submit refused for missing answers stored
        // nothing.
        Backend.server.table("etExamAnswer").clear()
    }

    /** The next screen [from] started, of class [cls], built and shown. */
    private fun <T : Activity> open(from: Activity, cls: Class<T>): T {
        // The start may come only after a backend reply, so this waits; peek leaves the intent
        // queued, while nextStartedActivity below removes it, so each open() consumes exactly one
        // started screen.
        Backend.waitFor { shadowOf(from).peekNextStartedActivity() != null }
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // Building from the captured intent hands its extras to the new screen, which is how the
        // last test can read "type" from the result screen.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The home tile 练习 of the signed-in manager. */
    private fun exercise(): Exercise {
        val main = Backend.signIn("13900000002", owner = false)
        main.findViewById<View>(R.id.ll_exercise).performClick()
        val exercise = open(main, Exercise::class.java)
        // Three category rows; the tests click child 1 for 消防安全 and child 0 for 综合练习.
        Backend.waitFor { exercise.findViewById<RecyclerView>(R.id.recycler_view).childCount == 3 }
        return exercise
    }

    /** Taps the options at [positions] of the question on screen, once its [count] options are in. */
    private fun tick(a: Activity, count: Int, vararg positions: Int) {
        val options = a.findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor { options.adapter?.itemCount == count }
        for (pos in positions) {
            // A row off screen has no view holder, so it is scrolled into view and laid out before
            // it is clicked.
            options.scrollToPosition(pos)
            Backend.waitFor { options.findViewHolderForAdapterPosition(pos) != null }
            options.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        }
    }

    @Test
    fun practiceStartsAnswersEveryQuestionAndEndsOnTheResult() {
        val exercise = exercise()
        // getChildAt counts on-screen rows, which match adapter positions here only because the
        // list has not been scrolled.
        exercise.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(1).performClick() // 消防安全
        exercise.findViewById<Button>(R.id.btnConfirm).performClick()
        val ques = open(exercise, ExerciseQues::class.java)
        Backend.waitFor { text(ques, R.id.tv_ques_title) == "(10分) 发现火情首先应当？" }
        assertEquals("/2", text(ques, R.id.tv_ques_num_all))
        // On the first question this button steps back, so it is refused with a toast.
        ques.findViewById<Button>(R.id.btnConfirm).performClick()
        assertEquals("已是第一题", ShadowToast.getTextOfLatestToast())

        // The first question has three options; the first one is chosen, then btnConfirm1 moves on
        // to question 2.
        tick(ques, 3, 0)
        ques.findViewById<Button>(R.id.btnConfirm1).performClick()
        Backend.waitFor { text(ques, R.id.tv_ques_num) == "2" }
        // left there, the practice goes on from the screen's dialog at its second question
        exercise.findViewById<Button>(R.id.btnConfirm).performClick()
        Backend.waitFor { RoomTest.dialogView<Button>(R.id.btnConfirm1) != null }
        RoomTest.dialogView<Button>(R.id.btnConfirm1)!!.performClick() // 继续练习
        val goOn = open(exercise, ExerciseQues::class.java)
        Backend.waitFor { text(goOn, R.id.tv_ques_num) == "2" }
        // The second and last question has four options; picking A and B and confirming submits
        // the practice and opens the result.
        tick(goOn, 4, 0, 1)
        goOn.findViewById<Button>(R.id.btnConfirm1).performClick()
        val result = open(goOn, TestReso::class.java)
        // The newest etTrain row is this practice; state "2" marks it finished, and question index
        // 1 stored the two picked letters.
        val train = Backend.server.table("etTrain").last()
        assertEquals("2", train["train_state"].asString)
        assertEquals("[\"A\",\"B\"]", train.getAsJsonArray("subject_json")[1].asJsonObject["answer_option"].toString())
        Backend.waitFor { text(result, R.id.tv_num_all) == "2题" }
        assertEquals("消防安全", text(result, R.id.tv_type))

        // 综合练习 has no open practice: a new one starts at its first question
        exercise.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        exercise.findViewById<Button>(R.id.btnConfirm).performClick()
        val synthesis = open(exercise, ExerciseQues::class.java)
        // 综合练习 has three questions, against two in 消防安全.
        Backend.waitFor { text(synthesis, R.id.tv_ques_num_all) == "/3" }
        assertEquals("1", text(synthesis, R.id.tv_ques_num))
    }

    @Test
    fun unfinishedPracticeIsStartedAgain() {
        val exercise = exercise()
        val categories = exercise.findViewById<RecyclerView>(R.id.recycler_view)
        categories.getChildAt(1).performClick() // 消防安全
        exercise.findViewById<Button>(R.id.btnConfirm).performClick()
        var ques = open(exercise, ExerciseQues::class.java)
        tick(ques, 3, 0)
        ques.findViewById<Button>(R.id.btnConfirm1).performClick()
        Backend.waitFor { text(ques, R.id.tv_ques_num) == "2" }

        exercise.findViewById<Button>(R.id.btnConfirm).performClick()
        // The dialog's btnConfirm reads 重新开始, while btnConfirm1 continues the practice as in the
        // previous test.
        Backend.waitFor { RoomTest.dialogView<Button>(R.id.btnConfirm)?.text == "重新开始" }
        RoomTest.dialogView<Button>(R.id.btnConfirm)!!.performClick()
        ques = open(exercise, ExerciseQues::class.java)
        Backend.waitFor { text(ques, R.id.tv_ques_title) == "(10分) 发现火情首先应当？" }
        assertEquals("1", text(ques, R.id.tv_ques_num))
        // Restarting keeps using the same newest row but clears every stored answer to JSON null.
        assertTrue(Backend.server.table("etTrain").last().getAsJsonArray("subject_json").all { it.asJsonObject["answer_option"].isJsonNull })
    }

    @Test
    fun practiceHistoryShowsTheCountsAndTheAnalysis() {
        val exercise = exercise()
        // llPosting opens the practice history.
        exercise.findViewById<View>(R.id.llPosting).performClick()
        val history = open(exercise, ExerciseHistory::class.java)
        val rows = history.findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor { rows.childCount > 0 }
        assertEquals("已完成", rows.getChildAt(0).findViewById<TextView>(R.id.state).text.toString())
        assertEquals("综合练习", rows.getChildAt(0).findViewById<TextView>(R.id.catName).text.toString())
        rows.getChildAt(0).performClick()

        // t1 answered s1 right, s2 partly (wrong) and left s3 blank
        val result = open(history, TestReso::class.java)
        Backend.waitFor { text(result, R.id.tv_num_all) == "3题" }
        // One right, one wrong and one unanswered question add up to the three questions shown.
        assertEquals(listOf("1题", "1题", "1题"), listOf(R.id.tv_num_right, R.id.tv_num_error, R.id.tv_num_no).map { text(result, it) })
        result.findViewById<Button>(R.id.btnConfirm1).performClick() // 查看解析
        val analysis = open(result, ExerciseResolution::class.java)
        // tv_right shows the correct answer and tv_error shows the chosen one; for s1 both are A.
        Backend.waitFor { text(analysis, R.id.tv_right) == "A" }
        assertEquals("A", text(analysis, R.id.tv_error))
        analysis.findViewById<View>(R.id.ll_ques_next).performClick()
        // For s2 the correct answer is A、B、C but only A、B was picked, which counts as wrong.
        assertEquals(listOf("A、B、C", "A、B"), listOf(text(analysis, R.id.tv_right), text(analysis, R.id.tv_error)))
        analysis.findViewById<View>(R.id.ll_ques_next).performClick()
        // A question with no answer shows 未答题 instead of letters.
        assertEquals("未答题", text(analysis, R.id.tv_error))
    }

    @Test
    fun examOpensOnlyOnceBegunWantsEveryAnswerAndEndsDone() {
        val main = Backend.signIn("13900000002", owner = false)
        val menu = main.findViewById<RecyclerView>(R.id.recycler_tab)
        // The home menu fills in later, so the test waits until the 在线考试 entry is in the adapter's
        // data.
        Backend.waitFor { (menu.adapter as? HomeMenu)?.data?.any { it.title == "在线考试" } == true }
        val pos = (menu.adapter as HomeMenu).data.indexOfFirst { it.title == "在线考试" }
        menu.scrollToPosition(pos)
        Backend.waitFor { menu.findViewHolderForAdapterPosition(pos) != null }
        // The click goes to ll_item inside the row, not to the row's itemView.
        menu.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.ll_item).performClick()
        val exams = open(main, TestActivity::class.java)
        val rows = exams.findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor { rows.childCount == 3 }
        rows.getChildAt(1).performClick() // 年度服务考核, not yet begun
        assertEquals("考试未开始", ShadowToast.getTextOfLatestToast())
        rows.getChildAt(0).performClick() // 消防安全月考, open

        val exam = open(exams, TestQues1::class.java)
        // Only the first of three questions is answered, so the submit below is refused.
        tick(exam, 3, 0)
        exam.findViewById<Button>(R.id.btnConfirm1).performClick()
        assertEquals("还有题目未完成，请查看答题卡~", ShadowToast.getTextOfLatestToast())
        assertTrue(Backend.server.table("etExamAnswer").isEmpty())
        exam.findViewById<View>(R.id.ll_ques_next).performClick()
        // The second question has four options and all three picked ones are selected; the third
        // has two options, and the second is picked.
        tick(exam, 4, 0, 1, 2)
        exam.findViewById<View>(R.id.ll_ques_next).performClick()
        tick(exam, 2, 1)
        exam.findViewById<Button>(R.id.btnConfirm1).performClick()

        val result = open(exam, TestReso::class.java)
        Backend.waitFor { text(result, R.id.tv_num_all) == "3题" }
        // With every question answered, the result counts two right, one wrong and none blank.
        assertEquals(listOf("2题", "1题", "0题"), listOf(R.id.tv_num_right, R.id.tv_num_error, R.id.tv_num_no).map { text(result, it) })
        // A freshly built list screen loads the exams again and now shows the finished exam's
        // state.
        val again = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val list = again.findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor { list.childCount == 3 }
        list.getChildAt(0).performClick() // now done: opens its result
        // The done exam opens its result with "type" 1; the default of 0 makes the check fail if
        // the extra is missing.
        assertEquals(1, open(again, TestReso::class.java).intent.getIntExtra("type", 0))
    }
}
