/*
 * Shows the test entries from TestViewModel in a list, under a titled nav bar with a back button.
 */
package fund.design.ui.activity

import fund.design.viewModel.TestViewModel
import fund.ext.addNavBack
import kyxd.fund.app.R
import vector.design.ui.activity.ListActivityEx

/**
 * Lists TestViewModel's entries; tapping one opens it.
 */
class TestActivity : ListActivityEx<TestViewModel>() {
    override fun initNavBar() {
        addNavBack()
        navBar.mid.genTextView(getString(R.string.test_title))
    }
}
