/*
 * Lists three entries, home, login and bind phone, and each one starts its activity when tapped.
 */
package fund.design.viewModel

import fund.design.ui.activity.BindPhoneActivity
import fund.design.ui.activity.LoginActivity
import fund.design.ui.activity.MainActivity
import fund.design.viewModel.base.BaseTestViewModel

class TestViewModel : BaseTestViewModel() {

    override fun init() {
        super.init()

        add("首页", MainActivity::class)
        add("登录", LoginActivity::class)
        add("绑定手机号", BindPhoneActivity::class)
    }
}
