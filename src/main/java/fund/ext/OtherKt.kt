/*
 * Opens a URL in the web view activity from the application context, either through a
 * login-checked path or directly.
 */
package fund.ext

import fund.aop.CheckLogin
import fund.design.ui.activity.WebViewActivityCreator
import vector.appContext

fun String?.toWeb() {
    nativeToWeb(this ?: "")
}

fun String?.toWebWithoutLogin() {
    // Null or empty URLs stop here, while toWeb passes an empty string on.
    if (isNullOrEmpty()) return
    nativeToWebWithoutLogin(this)
}

// The login check is woven in by CheckLoginAspect
@CheckLogin
private fun nativeToWeb(url: String) {
    WebViewActivityCreator.create(url).get(appContext)
}

private fun nativeToWebWithoutLogin(url: String) {
    WebViewActivityCreator.create(url).get(appContext)
}
