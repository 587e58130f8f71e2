/*
 * An update prompt dialog. It inflates its layout, gives the root a white rounded background and
 * shows itself while still being constructed, then sizes its window to 80% of the screen width.
 * Callers set the text and the two button handlers afterwards. They can use the public
 * buttonLayout and npb_progress to switch to a progress view. setForceUpdate removes the cancel
 * button and the back key, and outside taps are already off, so only code such as close dismisses
 * the dialog.
 */
package widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.view.NumberProgressBar

/**
 * 版本更新对话框：创建即显示；点“立即更新”后由调用方隐藏按钮、显示下载进度
 */
class DateUtil(context: Context) : Dialog(context) {

    val buttonLayout: LinearLayout
    val npb_progress: NumberProgressBar
    private val tvContent: TextView
    private val btnNo: TextView
    private val btnYes: TextView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_app_update)
        // A transparent window background lets the rounded corners of the root show instead of the
        // window's own background.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val density = context.resources.displayMetrics.density
        val background = GradientDrawable()
        background.setColor(Color.WHITE)
        // The radius is in pixels, so 10 dp becomes 30 px at density 3.
        background.cornerRadius = 10 * density
        requireViewById<View>(R.id.ll_update_root).background = background

        buttonLayout = requireViewById(R.id.buttonLayout)
        npb_progress = requireViewById(R.id.npb_progress)
        tvContent = requireViewById(R.id.tv_update_info)
        btnNo = requireViewById(R.id.btn_cancel)
        btnYes = requireViewById(R.id.btn_update)
        setCanceledOnTouchOutside(false)
        // Showing inside init means every constructed instance appears at once. Content set
        // afterwards changes a dialog that is already visible.
        show()
        // The width is 80% of the screen, for example 864 px on a 1080-pixel screen; the height
        // follows the content.
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /** 更新说明 */
    fun setContent(content: String?) {
        tvContent.text = content
    }

    /** 强制更新：去掉“以后再说”，返回键也不能关闭 */
    fun setForceUpdate() {
        btnNo.visibility = View.GONE
        setCancelable(false)
    }

    fun noOnClickListener(listener: (View) -> Unit) {
        btnNo.setOnClickListener { listener(it) }
    }

    fun yesOnClickListener(listener: (View) -> Unit) {
        btnYes.setOnClickListener { listener(it) }
    }

    /**
     * Only dismisses while showing, so repeated calls do nothing.
     */
    fun close() {
        if (isShowing) dismiss()
    }
}
