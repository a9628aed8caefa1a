/*
 * Gives access to the session held in the cached User: login stores a user and writes it to disk,
 * and logout does the same with an empty User.
 */
package fund

import fund.model.User

/**
 * The signed-in user's session, kept with the archived User.
 */
object Session {
    @JvmStatic
    fun isLoggedIn(): Boolean = !userToken().isNullOrEmpty()

    @JvmStatic
    fun userToken(): String? = User.get().userToken

    @JvmStatic
    fun did(): String? = User.get().did

    fun login(user: User) {
        User.set(user)
        User.archive()
    }

    fun logout() {
        // Logging out archives an empty User, so the app also starts logged out next time.
        login(User())
    }
}
