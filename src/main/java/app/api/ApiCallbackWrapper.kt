package app.api

import android.app.Activity
import android.content.Context
import app.home.HomeUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Receives one request's answer for a screen: the body text goes to callback.onSuccess, an error
 * (no connection, an HTTP error status) to callback.onFailure, both on the main thread as
 * EstateApi delivers them. With showProgress a progress dialog shows while the request runs,
 * unless one is already showing; only the dialog shown here is dismissed here.
 */
class ApiCallbackWrapper(
    private val callback: ResultCallback,
    private val context: Context,
    private val showProgress: Boolean = true
) : Observer<String> {

    private var progressShown = false

    override fun onSubscribe(d: Disposable) {
        // A dialog needs a window: only an activity that is still open can show one.
        if (showProgress && !HomeUtils.progressShowing && context is Activity && !context.isFinishing) {
            HomeUtils.showProgress(context, "加载中...")
            progressShown = true
        }
    }

    override fun onNext(body: String) {
        dismiss()
        callback.onSuccess(body)
    }

    override fun onError(e: Throwable) {
        dismiss()
        callback.onFailure(e.message ?: e.toString())
    }

    override fun onComplete() {
        dismiss()
    }

    private fun dismiss() {
        if (progressShown) {
            progressShown = false
            HomeUtils.dismissProgress()
        }
    }
}
