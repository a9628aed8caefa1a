/*
 * Groups the account network calls, each creating a UserApi service per call and converting its
 * response into an ELive for the caller.
 */
package fund.design.repo

import eth.ELive
import eth.toLive
import fund.NET
import fund.UserApi
import fund.design.ui.activity.CaptchaType
import fund.model.User

class UserRepo {


    fun captcha(phone: String, type: CaptchaType): ELive<String> {
        // The API receives the CaptchaType's value, not the enum itself.
        return NET.create(UserApi::class).captcha(phone, type.value).toLive()
    }

    fun login(phone: String, captcha: String): ELive<User> {
        return NET.create(UserApi::class).login(phone, captcha).toLive()
    }

    //微信注册
    fun loginWechat(info: String): ELive<User> {
        return NET.create(UserApi::class).loginWechat(info).toLive()
    }


    /**
     * The WeChat uid is sent together with the phone and captcha in one request.
     */
    fun bindPhone(phone: String, captcha: String, wxUid: String): ELive<User> {
        return NET.create(UserApi::class).bindPhone(phone, captcha, wxUid).toLive()
    }

}
