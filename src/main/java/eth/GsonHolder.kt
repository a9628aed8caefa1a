/*
 * Holds shared helpers: one Gson instance, cache and download directories, the pattern for path
 * placeholders, and access to generic type arguments.
 */
package eth

import com.google.gson.Gson
import eth.internal.model.Pairs
import java.io.File
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.regex.Pattern

/**
 * A block that adds to or reads a request's pairs.
 */
typealias PairsBlock = Pairs.() -> Unit

object GsonHolder {
    val gson = Gson()

    /**
     * Set by Eth.init.
     */
    internal var dir: String? = null

    /**
     * Before Eth.init has run, this falls back to the JVM temp directory.
     */
    fun cacheDir(): String = dir ?: System.getProperty("java.io.tmpdir")

    /**
     * Gives the path only; the directory is not created here.
     */
    fun downloadDir(): String = cacheDir() + File.separator + "download"
}

object Patterns {
    /**
     * A {name} block of a path; group 1 is the name.
     */
    val pattern: Pattern = Pattern.compile("\\{([a-zA-Z][a-zA-Z0-9_-]*)\\}")
}

object TypeUtils {
    /**
     * For List<String>, index 0 gives String. An index past the last argument throws.
     */
    fun getTypeArgument(index: Int, type: ParameterizedType): Type = type.actualTypeArguments[index]
}
