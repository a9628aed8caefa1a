/*
 * Runs a seconds countdown on a TextView. start disables the view, shows each remaining count
 * followed by the unit suffix, and on completion re-enables it and shows the resend text. The
 * subscriber is kept in a field so that a new start or detaching from the window can stop a
 * running countdown.
 */
package vector.view

import android.content.Context
import android.support.annotation.StringRes
import android.util.AttributeSet
import android.widget.TextView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subscribers.DisposableSubscriber
import java.util.concurrent.TimeUnit
import vector.appContext

class CaptchaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : TextView(context, attrs, defStyleAttr) {
    private var resendText: String = defaultResendText
    private var second: String = defaultSecond
    private var maxCount = defaultMaxCount
    private var disposable: DisposableSubscriber<Long>? = null

    // Counts down from maxCount to 0, one step per second
    fun start() {
        // Stops any running countdown first, so that repeated start calls never leave two
        // subscribers writing the text.
        dispose()
        Flowable.interval(1L, TimeUnit.SECONDS)
                .take((maxCount + 1).toLong())
                .map { aLong -> maxCount - aLong }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { isEnabled = false }
                .subscribe(createSub())
    }

    private fun createSub(): DisposableSubscriber<Long>? {
        disposable = object : DisposableSubscriber<Long>() {
            override fun onComplete() {
                isEnabled = true
                text = resendText
            }

            override fun onNext(t: Long?) {
                text = "$t$second"
            }

            override fun onError(e: Throwable?) {
            }
        }
        return disposable
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends the ticks so that the view is not updated after it leaves the window.
        dispose()
    }

    private fun dispose() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
            disposable = null
        }
    }

    fun setResendText(text: String) {
        resendText = text
    }

    fun setResendText(@StringRes resId: Int) {
        resendText = context.resources.getString(resId)
    }

    fun setSymbol(@StringRes id: Int) {
        second = appContext.getString(id)
    }

    fun setMaxCount(count: Int) {
        maxCount = count
    }

    companion object {
        private const val defaultResendText = "重新获取"
        private const val defaultSecond = "秒"
        private const val defaultMaxCount = 60
    }
}
