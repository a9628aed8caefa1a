// Stand-in for WeChat sign-in.
package wechat

import android.content.Context
import java.util.UUID
import org.json.JSONObject

/**
 * Stand-in for WeChat sign-in: signs in at once, as this install's one WeChat account (an id kept
 * in the app's preferences), and hands on its info, {"unionid": ...}.
 */
object WechatSignIn {
    fun signIn(context: Context, callback: (info: String) -> Unit) {
        val prefs = context.getSharedPreferences("wechat", Context.MODE_PRIVATE)
        val id = prefs.getString("unionid", null) ?: ("wx-" + UUID.randomUUID()).also {
            prefs.edit().putString("unionid", it).apply()
        }
        // Real WeChat login returns an auth code, not a unionid.
        callback(JSONObject().put("unionid", id).toString())
    }
}
