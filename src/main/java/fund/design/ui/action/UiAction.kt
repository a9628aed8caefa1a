package fund.design.ui.action

import org.aspectj.lang.JoinPoint

/**
 * The target of PerformClosure and PerformWithoutLoginClosure, the closures ajc writes for around
 * advice; they proceed to these bodies, which hold no more than the closures name.
 */
class UiAction {
    companion object {
        @JvmStatic
        fun perform(action: UiAction, joinPoint: JoinPoint) {
        }

        @JvmStatic
        fun performWithoutLogin(action: UiAction, joinPoint: JoinPoint) {
        }
    }
}
