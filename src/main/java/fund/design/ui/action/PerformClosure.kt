package fund.design.ui.action

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// Around-closure that forwards the stored target and join point to UiAction.perform.
class PerformClosure(values: Array<Any?>) : AroundClosure(values) {
    override fun run(values: Array<Any?>): Any? {
        // Entry 0 must be a UiAction and entry 1 a JoinPoint, or the casts throw.
        UiAction.perform(state[0] as UiAction, state[1] as JoinPoint)
        // The result of perform is not passed on.
        return null
    }
}
