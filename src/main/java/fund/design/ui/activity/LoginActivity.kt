/*
 * Handles phone-and-captcha login and WeChat login, and through its subclass, binding a phone for
 * a WeChat user. The same layout and click wiring serve both screens. The subclass changes the
 * captcha type, the title and the submit call, and hides the WeChat button. A successful login
 * stores the user in Session, sends EventId.LOGIN and closes the screen.
 */
package fund.design.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import eth.ELive
import eth.Error
import fund.Session
import fund.bus.Bus
import fund.bus.EventId
import fund.design.repo.UserRepo
import fund.ext.addNavBack
import fund.ext.withLoading
import fund.model.User
import kyxd.fund.app.R
import vector.binding.bindView
import vector.bitmap.toast
import vector.design.ui.activity.SimpleActivityEx
import vector.ext.widget.ViewVisibilityHelper
import vector.view.CaptchaView
import wechat.WechatSignIn

/**
 * The server's captcha types.
 */
enum class CaptchaType(val value: String) {
    /**
     * value is the string the server expects as the captcha type.
     */
    LOGIN("login"), BIND("bind")
}

/**
 * Login with phone and SMS captcha, or through WeChat; a WeChat user without a phone goes on to
 * BindPhoneActivity.
 */
open class LoginActivity : SimpleActivityEx() {
    protected val repo = UserRepo()
    /**
     * BindPhoneActivity overrides this to ask for a bind captcha.
     */
    protected open val captchaType = CaptchaType.LOGIN
    protected open val titleRes = R.string.login_title

    private val phone by bindView<EditText>(R.id.login_et_phone)
    private val captcha by bindView<EditText>(R.id.login_et_captcha)
    private val captchaView by bindView<CaptchaView>(R.id.login_cv_captcha)
    private val login by bindView<View>(R.id.login_btn_login)
    /**
     * This is protected so that BindPhoneActivity can hide it.
     */
    protected val wechat by bindView<View>(R.id.login_btn_wechat)

    override val layoutId get() = R.layout.activity_login

    override fun initNavBar() {
        addNavBack()
        navBar.mid.genTextView(getString(titleRes))
    }

    override fun setViews() {
        captchaView.setOnClickListener {
            // The countdown on captchaView starts only after the server accepts the request.
            repo.captcha(phone.text.toString(), captchaType).withLoading(this)
                    .observe { captchaView.start() }.error(::showError).load(this)
        }
        login.setOnClickListener {
            // submit is open, so this same button either logs in or binds a phone.
            submit(phone.text.toString(), captcha.text.toString()).withLoading(this)
                    .observe(::onLoggedIn).error(::showError).load(this)
        }
        wechat.setOnClickListener {
            WechatSignIn.signIn(this) { info ->
                repo.loginWechat(info).withLoading(this).observe { user ->
                    if (user.mobile.isNullOrEmpty()) {
                        BindPhoneActivityCreator.create(user.wxUid.orEmpty()).get(this)
                        finish()
                    } else {
                        onLoggedIn(user)
                    }
                }.error(::showError).load(this)
            }
        }
    }

    protected open fun submit(phone: String, captcha: String): ELive<User> = repo.login(phone, captcha)

    /**
     * The session is stored before the event is sent, so listeners such as MeFragment see the user
     * as logged in.
     */
    private fun onLoggedIn(user: User) {
        Session.login(user)
        Bus.get().send(EventId.LOGIN)
        finish()
    }

    private fun showError(error: Error) {
        toast(error.message)
    }
}

/**
 * Binds a phone to the WeChat user wxUid, then logs in.
 */
class BindPhoneActivity : LoginActivity() {
    /**
     * Set by BindPhoneActivityCreator.inject from the intent extras.
     */
    private var wxUid: String? = null
    override val captchaType = CaptchaType.BIND
    override val titleRes = R.string.bind_title

    fun setWxUid(wxUid: String?) {
        this.wxUid = wxUid
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // inject runs before super.onCreate, so wxUid is already set when the base class builds
        // the screen.
        BindPhoneActivityCreator.inject(this, intent)
        super.onCreate(savedInstanceState)
    }

    override fun setViews() {
        super.setViews()
        ViewVisibilityHelper.gone(wechat)
    }

    /**
     * A missing wxUid is sent as an empty string.
     */
    override fun submit(phone: String, captcha: String): ELive<User> = repo.bindPhone(phone, captcha, wxUid.orEmpty())
}
