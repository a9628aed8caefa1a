/*
 * The profile screen. View-model LiveData drive the name, avatar and logout button. Login and
 * logout events switch the view model's state. The avatar can be replaced with a camera photo or
 * an album pick, and a chosen path leads to an upload. The entries open web pages, and logout runs
 * through CommonService.
 */
package fund.design.ui.fragment

import android.app.AlertDialog
import android.content.Intent
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import fund.Session
import fund.aop.CheckLogin
import fund.bus.Bus
import fund.bus.EventId
import fund.design.ui.activity.AlbumPickActivity
import fund.design.ui.activity.LoginActivity
import fund.design.viewModel.MeViewModel
import fund.ext.toWeb
import fund.ext.toWebWithoutLogin
import fund.ext.withLoading
import fund.service.CommonService
import fund.service.CommonServiceCreator
import java.io.File
import kyxd.fund.app.R
import vector.binding.bindView
import vector.bitmap.startActivityForResult
import vector.design.ui.frag.FragEx
import vector.navigation.Navigator
import vector.network.image.CircleShaper
import vector.network.image.glide.GlideProvider

/**
 * The user's page: phone and avatar, or the login prompt; the entries open their pages.
 */
class MeFragment : FragEx<MeViewModel>() {
    override val layoutId get() = R.layout.fragment_me

    private val avatar by bindView<ImageView>(R.id.me_iv_avatar)
    private val name by bindView<TextView>(R.id.me_tv_name)
    private val logout by bindView<View>(R.id.me_tv_logout)

    override fun setViews() {
        viewModel.nameLive.observeForever { name.text = it }
        // Each avatar URL is loaded and cropped to a circle.
        viewModel.avatarLive.observeForever { GlideProvider().apply { init(avatar) }.url(it).shaper(CircleShaper()).load() }
        viewModel.loginLive.observeForever { logout.visibility = if (it) View.VISIBLE else View.GONE }
        // A new image path is uploaded as the avatar at once, with a loading dialog.
        viewModel.pathLive.observeForever { viewModel.uploadAvatar(it).withLoading(requireContext()).load(this) }
        Bus.get().with(this).accept(EventId.LOGIN, EventId.LOGOUT).subscribe {
            // Any event other than LOGIN is LOGOUT, since only those two are accepted.
            if (it.id == EventId.LOGIN) viewModel.showLoggedIn() else viewModel.showLoggedOut()
        }
        // Tapping the name opens login only when the user is logged out.
        name.setOnClickListener { if (!Session.isLoggedIn()) Navigator.start(LoginActivity::class.java) }
        avatar.setOnClickListener { pickAvatar() }
        // About uses toWebWithoutLogin; the other entries go through toWeb.
        entry(R.id.me_tv_about) { viewModel.getAboutUrl().toWebWithoutLogin() }
        entry(R.id.me_tv_fund) { viewModel.getFundUrl().toWeb() }
        entry(R.id.me_tv_order) { viewModel.getOrderUrl().toWeb() }
        entry(R.id.me_tv_people) { viewModel.getPeopleUrl().toWeb() }
        // Logout runs in CommonService, which clears the session and sends EventId.LOGOUT; that
        // event refreshes this screen.
        logout.setOnClickListener { CommonServiceCreator.create(CommonService.CommandType.LOGOUT).get(requireContext()) }
    }

    private fun entry(id: Int, open: () -> Unit) {
        // When the view is not in the layout, no listener is set.
        bind<View>(id)?.setOnClickListener { open() }
    }

    // Logged out, the login screen opens instead.
    @CheckLogin
    private fun pickAvatar() {
        // The order matters: index 0 is the camera, and any other index opens the album with
        // request code 1.
        val choices = arrayOf(getString(R.string.me_camera), getString(R.string.me_album))
        AlertDialog.Builder(requireContext()).setItems(choices) { _, which ->
            if (which == 0) takePhoto() else startActivityForResult(AlbumPickActivity::class, 1)
        }.show()
    }

    private fun takePhoto() {
        // The path is always the same, so each photo replaces the last one.
        val file = File(requireContext().cacheDir, "photos/avatar.jpg")
        // The photos directory may not exist yet, and the camera cannot write into a missing
        // directory.
        file.parentFile.mkdirs()
        // With EXTRA_OUTPUT the camera returns no path, so the path is kept in the view model for
        // when the result arrives.
        viewModel.cameraPhotoPath = file.path
        // The authority must match the FileProvider declared for this package.
        val uri = FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".fileprovider", file)
        // The write grant lets the camera app save into the URI; request code 0 marks the result
        // as a camera result.
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 0)
    }
}
