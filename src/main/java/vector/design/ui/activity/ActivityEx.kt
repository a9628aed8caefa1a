/*
 * Ties a view model to the activity and forwards results to it.
 */
package vector.design.ui.activity

import android.content.Intent
import vector.bitmap.getViewModel
import vector.design.viewModel.ViewModelEx

/**
 * A screen with a view model of type VM, which also gets the activity results.
 */
abstract class ActivityEx<VM : ViewModelEx> : SimpleActivityEx() {

    val viewModel: VM by lazy { getViewModel() }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The view model hears the result after the activity does; if it was never read before,
        // this read creates it through the lazy delegate.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }
}
