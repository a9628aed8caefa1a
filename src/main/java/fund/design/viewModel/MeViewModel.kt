/*
 * Holds the "me" screen state in Live fields: the login flag, the displayed name, the avatar and a
 * chosen photo path. init picks the logged-in or logged-out display from Session. uploadAvatar
 * pushes the returned url to avatarLive and to User. onActivityResult turns a camera or album
 * result into pathLive.
 */
package fund.design.viewModel

import android.app.Activity
import android.content.Intent
import eth.ELive
import fund.Consts
import fund.Session
import fund.design.repo.MeRepo
import fund.model.User
import live.Live
import vector.design.viewModel.ViewModelEx

class MeViewModel : ViewModelEx() {

    companion object {

        /**
         * Placeholder name shown when logged out, or when logged in but the user's mobile is null.
         */
        private const val WAIT_LOGIN = "点击登录"
    }

    private val repo = MeRepo()

    val loginLive = Live<Boolean>()

    val nameLive = Live<CharSequence>()

    val avatarLive = Live<String>()

    val pathLive = Live<String>()

    fun uploadAvatar(path: String): ELive<String> {
        return repo.upload(path).observe { url ->
            avatarLive.setValue(url)
            User.get().avatar = url
            // Runs after the avatar field is set, so archive sees the new url.
            User.archive()
        }
    }

    fun showLoggedIn() {
        loginLive.setValue(true)
        nameLive.setValue(User.get().mobile ?: WAIT_LOGIN)
        avatarLive.setValue(User.get().avatar)
    }

    fun showLoggedOut() {
        loginLive.setValue(false)
        nameLive.setValue(WAIT_LOGIN)
        avatarLive.setValue("")
    }

    fun getAboutUrl() = repo.aboutUrl

    fun getFundUrl() = repo.fundUrl

    fun getOrderUrl() = repo.orderUrl

    fun getPeopleUrl() = repo.peopleUrl

    override fun onActivityResult(request: Int, result: Int, data: Intent?) {
        if (result != Activity.RESULT_OK) return
        // 0: photo taken with the camera, 1: photo picked from the album
        when (request) {
            0 -> {
                // cameraPhotoPath must be assigned before the camera activity returns; otherwise
                // its empty default is published.
                pathLive.setValue(cameraPhotoPath)
            }

            1 -> {
                data?.run {
                    pathLive.setValue(getStringExtra(Consts.EXTRA_PATH))
                }
            }
        }
    }

    override fun init() {
        super.init()
        if (Session.isLoggedIn()) showLoggedIn() else showLoggedOut()
    }

    var cameraPhotoPath: String = ""
}
