/*
 * Globals that AppEx.onCreate assigns in the main process; reading them earlier throws.
 */
package vector

import android.content.Context
import vector.config.AppConfig
import vector.config.ListConfig

lateinit var appConfig: AppConfig
lateinit var listConfig: ListConfig
lateinit var appContext: Context
