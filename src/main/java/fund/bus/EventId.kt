/*
 * Distinct integer codes naming the login, logout and home refresh events.
 */
package fund.bus

object EventId {
    const val LOGIN = 1
    const val LOGOUT = 2
    const val REFRESH_HOME = 3
}
