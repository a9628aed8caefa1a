/*
 * The fragment counterpart of ActivityEx: a view model plus result forwarding.
 */
package vector.design.ui.frag

import android.content.Intent
import vector.bitmap.getViewModel
import vector.design.ui.fragment.DecorFragment
import vector.design.viewModel.ViewModelEx

/**
 * A fragment with a view model of type VM, which also gets the activity results.
 */
abstract class FragEx<VM : ViewModelEx> : DecorFragment() {

    val viewModel: VM by lazy { getViewModel() }

    override fun onResultData(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result passed to onResultData goes on to the view model unchanged.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }
}
