/*
 * The Application class. At start-up it starts CommonService twice, once to set the push alias and
 * once to register for push. It also sets the app, list and nav bar defaults that the vector
 * framework reads.
 */
package fund

import fund.service.CommonService
import fund.service.CommonServiceCreator
import kyxd.fund.app.R
import vector.AppEx
import vector.config.AppConfig
import vector.config.ListConfig
import vector.config.NavBarConfig

class FundApp : AppEx() {

    override fun onCreate() {
        super.onCreate()
        // Registers this device with the push service.
        CommonServiceCreator.create(CommonService.CommandType.DEVICE_ID).get(this)
        // Each create/get pair sends its own intent to CommonService, which runs one command per
        // start.
        CommonServiceCreator.create(CommonService.CommandType.JPUSH_ID).get(this)
    }

    override fun configureApp() = AppConfig.build {
        bgColorRes = R.color.page_bg
        enableFlatBar = false
    }

    override fun configureList() = ListConfig.create {
        // HomeRepo reads this as the number of forms per page.
        pageSize = 10
    }

    override fun configureNavBar() = NavBarConfig.create {
        backgroundColorRes = R.color.nav_bg
        dividerHeight = 1
        dividerRes = R.color.divider
    }
}
