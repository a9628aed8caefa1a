// Stand-in for the push service (JPush), kept in memory.
package push

import android.content.Context
import java.util.UUID

/**
 * Stand-in for the push service (JPush): registering gives this install an id, and an alias can
 * be set; both are kept in memory. No message is ever pushed.
 */
object PushService {
    var registrationId: String? = null
        private set

    var alias: String? = null
        private set

    fun register(context: Context): String {
        // Local random id; real JPush ids come from its servers.
        return registrationId ?: UUID.randomUUID().toString().also { registrationId = it }
    }

    fun setAlias(alias: String) {
        this.alias = alias
    }
}
