/*
 * Declares the Retrofit-style user endpoints that Eth turns into calls, with every parameter sent
 * as a query.
 */
package fund

import eth.annotation.network.Query
import eth.annotation.network.method.Post
import fund.model.User
import io.reactivex.Observable

/**
 * Sign-in: an SMS captcha, then login or, after WeChat, binding a phone.
 */
interface UserApi {
    /**
     * LoginActivity's captcha types supply the values "login" and "bind" for type.
     */
    @Post("v4/user/captcha")
    fun captcha(@Query(name = "phone") phone: String, @Query(name = "type") type: String): Observable<String>

    @Post("v4/user/login")
    fun login(@Query(name = "phone") phone: String, @Query(name = "captcha") captcha: String): Observable<User>

    /**
     * A user without a mobile still has to bind one.
     */
    @Post("v4/user/wechat")
    fun loginWechat(@Query(name = "info") info: String): Observable<User>

    /**
     * wx_uid is the wxUid of the user that loginWechat returned without a mobile.
     */
    @Post("v4/user/bindPhone")
    fun bindPhone(@Query(name = "phone") phone: String, @Query(name = "captcha") captcha: String,
                  @Query(name = "wx_uid") wxUid: String): Observable<User>
}
