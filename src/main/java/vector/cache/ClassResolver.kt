/*
 * Reflection helpers: finding a class from a type argument of a generic superclass, and building
 * instances through fixed constructor shapes.
 */
package vector.cache

import android.content.Context
import android.view.View
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KClass

object ClassResolver {
    /**
     * The first type argument, in the generic superclasses of any's class from the nearest up,
     * that is a subclass of clz; null when there is none.
     */
    fun resolve(any: Any, clz: KClass<*>): KClass<*>? {
        var type = any.javaClass.genericSuperclass
        while (type != null) {
            // A superclass written without type arguments is a plain Class, so it has no arguments
            // to check and is only climbed.
            val raw = (type as? ParameterizedType)?.rawType ?: type
            (type as? ParameterizedType)?.actualTypeArguments?.forEach {
                // An argument such as List<X> is matched by its raw type List, and a type variable
                // is no Class, so it is skipped. Example: for MyAdapter extending
                // MultiAdapterEx<Item, MyHolder>, Item fails the check against ViewHolder, while
                // MyHolder passes and is returned.
                val arg = (it as? ParameterizedType)?.rawType ?: it
                if (arg is Class<*> && clz.java.isAssignableFrom(arg)) return arg.kotlin
            }
            // Climbing stops at Object, whose generic superclass is null.
            type = (raw as? Class<*>)?.genericSuperclass
        }
        return null
    }
}

object AdapterFactory {
    /**
     * A new instance through the no-argument constructor.
     */
    fun <T : Any> create(clz: KClass<T>): T? = clz.java.getDeclaredConstructor().newInstance()
}

object ViewHolderFactory {
    /**
     * A holder through its constructor taking the item view; null when it has none.
     */
    fun <VH : Any> create(clz: KClass<VH>, view: View): VH? {
        return try {
            // isAccessible lets private constructors be used too. An exception thrown inside the
            // constructor is not caught here.
            clz.java.getDeclaredConstructor(View::class.java).apply { isAccessible = true }.newInstance(view)
        } catch (e: NoSuchMethodException) {
            null
        }
    }
}

object ReflectUtil {
    /**
     * A new instance through the constructor taking a Context, such as a View's.
     */
    fun <T : Any> newInstance(clz: KClass<T>, context: Context): T? {
        // getConstructor sees only public constructors.
        return clz.java.getConstructor(Context::class.java).newInstance(context)
    }
}
