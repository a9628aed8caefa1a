package fund.design.ui.action

import org.a.b.c_2
import org.a.c.a.a_2

// Around-closure that forwards the stored target and join point to UiAction.performWithoutLogin.
class PerformWithoutLoginClosure(values: Array<Any?>) : a_2(values) {
    override fun a(values: Array<Any?>): Any? {
        // Entry 0 must be a UiAction and entry 1 a c_2, or the casts throw.
        UiAction.performWithoutLogin(a[0] as UiAction, a[1] as c_2)
        return null
    }
}
