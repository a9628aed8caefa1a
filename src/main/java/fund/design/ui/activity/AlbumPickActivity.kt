/*
 * Lists the device's album images and returns the picked path to the calling screen as the
 * activity result, then closes.
 */
package fund.design.ui.activity

import android.app.Activity
import android.content.Intent
import fund.Consts
import fund.design.viewModel.AlbumViewModel
import fund.ext.addNavBack
import fund.ext.withViewState
import vector.cache.Decorations
import vector.design.ui.activity.ListActivityEx

//相册选择的界面ui
class AlbumPickActivity : ListActivityEx<AlbumViewModel>() {
    override fun initNavBar() {
        addNavBack()
        navBar.mid.genTextView(title = "相册")
    }

    override fun setViews() {
        super.setViews()
        addItemDecoration(Decorations.spacing(4).build(this))//给图片加个间隔
        // Each path emitted by the view model is returned under Consts.EXTRA_PATH with RESULT_OK,
        // and the screen finishes right away.
        viewModel.pathLive.observeForever {
            val intent = Intent()
            intent.putExtra(Consts.EXTRA_PATH, it)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Starts the album load, with its loading state shown on this screen.
        viewModel.loadAlbums().withViewState(this).load(this)
    }
}
