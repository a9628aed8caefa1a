/*
 * Wraps a UI action so that around advice can run it.
 */
package fund.design.ui.action

import org.aspectj.lang.JoinPoint

/**
 * An action on the UI. It is the target of PerformClosure and PerformWithoutLoginClosure, the
 * closures ajc writes for around advice; they proceed to these members, which run the action.
 */
class UiAction(private val action: () -> Unit) {
    companion object {
        @JvmStatic
        fun perform(action: UiAction, joinPoint: JoinPoint) {
            // Both members run the action at once; the login check is not made in this class.
            action.action()
        }

        @JvmStatic
        fun performWithoutLogin(action: UiAction, joinPoint: JoinPoint) {
            action.action()
        }
    }
}
