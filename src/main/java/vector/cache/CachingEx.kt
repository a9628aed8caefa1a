/*
 * Finds a cache root once and lets subclasses create and check directories under it. The root is
 * the external cache when DeviceInfo reports it available, otherwise the internal cache, falling
 * back to DeviceInfo.fallbackCacheDir when that directory is null. Building any subclass calls
 * makeDir with ".nomedia", which triggers the lazy root lookup.
 */
package vector.cache

import java.io.File
import vector.appContext

abstract class CachingEx {

    /**
     * This is declared before init, so the lazy delegate already exists when init calls makeDir.
     */
    private val basePath by lazy {
        val context = appContext
        val baseFile = if (DeviceInfo.isExternalAvailable()) {
            context.externalCacheDir
        } else {
            context.cacheDir
        } ?: DeviceInfo.fallbackCacheDir()
        baseFile.path
    }

    init {
        makeDir(NO_MEDIA_NAME)
    }

    protected fun makeDir(dir: String): String? {
        val dirPath = File(basePath, dir).path
        // Returns null when the path can't be ensured. For example, with root /cache,
        // makeDir(".nomedia") yields "/cache/.nomedia" or null.
        return if (ensureFileExist(dirPath)) dirPath else null
    }

    protected fun ensureFileExist(filePath: String): Boolean {
        return FileChecks.ensureFileExist(filePath)
    }

    protected fun ensureFileExist(file: File): Boolean {
        return FileChecks.ensureFileExist(file)
    }

    companion object {
        private const val NO_MEDIA_NAME = ".nomedia"
    }
}
