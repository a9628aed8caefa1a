/*
 * Puts a back icon in the nav bar that finishes the activity.
 */
package fund.ext

import kyxd.fund.app.R
import vector.design.ui.activity.SimpleActivityEx

fun SimpleActivityEx.addNavBack() {
    navBar.left.setIcon(R.drawable.nav_ic_back,{ finish() })
}
