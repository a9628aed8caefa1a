/*
 * Gives the base URL of the API server, which a system property can override.
 */
package fund

import kyxd.fund.app.R
import vector.appContext

object ApiHost {
    /**
     * The API server: the system property fund.api.host when set, else the api_host setting.
     */
    fun baseUrl(): String = System.getProperty("fund.api.host") ?: appContext.getString(R.string.api_host)
}
