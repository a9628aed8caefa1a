/*
 * The user model plus a process-wide cache of the current user. get reads the user from
 * SharedPreferences on first use, set replaces the user in memory only, and archive writes the
 * current user back as JSON.
 */
package fund.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import eth.GsonHolder
import vector.appContext

class User {
    var mobile: String? = null
    var avatar: String = ""
    /**
     * These names match the server's JSON keys, both on login responses and in the archived copy.
     */
    @SerializedName("user_token")
    var userToken: String? = null
    var did: String? = null
    @SerializedName("wx_uid")
    var wxUid: String? = null

    companion object {
        private const val PREFS = "user"
        /**
         * Once set, this copy is what get returns; the stored copy is not read again.
         */
        private var current: User? = null

        private val prefs get() = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        /**
         * The current user, as last archived.
         */
        fun get(): User {
            // The preferences file and the key are both named "user". With nothing stored, a new
            // User is cached, so the user counts as logged out.
            return current ?: (prefs.getString(PREFS, null)?.let { GsonHolder.gson.fromJson(it, User::class.java) } ?: User())
                    .also { current = it }
        }

        fun set(user: User) {
            // set does not persist anything, so archive must follow or the user is lost on
            // restart.
            current = user
        }

        /**
         * Keeps the current user for the next start.
         */
        fun archive() {
            // archive writes whatever get returns, which is current once set has run.
            prefs.edit().putString(PREFS, GsonHolder.gson.toJson(get())).apply()
        }
    }
}
