/*
 * Base Application whose onCreate branches on the process: other processes run only the
 * initInChildProcess hook, while the main process stores the context and the subclass-built
 * configs in the globals and passes the nav bar config to NavBar.init.
 */
package vector

import android.support.annotation.CallSuper
import android.support.multidex.MultiDexApplication
import vector.bitmap.ViewFactory
import vector.config.AppConfig
import vector.config.ListConfig
import vector.config.NavBarConfig
import vector.design.ui.nav.NavBar

abstract class AppEx : MultiDexApplication() {

    @CallSuper
    override fun onCreate() {
        super.onCreate()
        // In non-main processes the lateinit globals stay unset, so reading them there throws.
        if (!ViewFactory.isMainProcess(this)) {
            initInChildProcess()
        } else {
            appContext = applicationContext
            appConfig = configureApp()
            listConfig = configureList()
            NavBar.init(configureNavBar())
        }
    }

    protected open fun initInChildProcess() {
    }

    abstract fun configureNavBar(): NavBarConfig

    abstract fun configureApp(): AppConfig

    open fun configureList(): ListConfig {
        return ListConfig.create {
        }
    }

}
