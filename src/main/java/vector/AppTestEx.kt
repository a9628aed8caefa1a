/*
 * Abstract AppEx subclass with fixed configs: a 44-high light-blue nav bar with a 16 divider, flat
 * bar off over a dark gray background, and an empty list config.
 */
package vector

import vector.config.AppConfig
import vector.config.ListConfig
import vector.config.NavBarConfig

abstract class AppTestEx : AppEx() {
    override fun configureNavBar(): NavBarConfig {
        return NavBarConfig.create {
            height = 44
            backgroundRes = android.R.color.holo_blue_light
            dividerHeight = 16
        }
    }

    override fun configureApp(): AppConfig {
        return AppConfig.build {
            enableFlatBar = false
            bgRes = android.R.color.darker_gray
        }
    }

    override fun configureList(): ListConfig {
        return ListConfig.create {
        }
    }
}
