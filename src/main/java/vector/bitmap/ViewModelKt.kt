package vector.bitmap

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import vector.cache.ClassResolver
import vector.design.ui.activity.ActivityEx
import vector.design.ui.frag.FragEx
import vector.design.viewModel.ViewModelEx
import kotlin.reflect.KClass

// Resolves the ViewModel class that belongs to the given owner.
private fun <VM : ViewModelEx> getClz(any: Any): Class<VM> {
    // Throws if no ViewModel class can be found for the owner.
    return requireNotNull(ClassResolver.resolve(any, ViewModel::class) as KClass<VM>).java
}

fun <VM : ViewModelEx> ActivityEx<VM>.getViewModel(): VM {

    val clz = getClz<VM>(this)
    // The provider hands back the same instance for this owner across configuration changes.
    val viewModel = ViewModelProviders.of(this).get(clz)
    // prepare() runs on every call, even when an existing instance is returned.
    viewModel.prepare()
    return viewModel
}

fun <VM : ViewModelEx> FragEx<VM>.getViewModel(): VM {
    val clz = getClz<VM>(this)
    val viewModel = ViewModelProviders.of(this).get(clz)
    viewModel.prepare()
    return viewModel
}
