/*
 * Reads device, app and storage facts through the application context, and checks directories.
 */
package vector.cache

import android.annotation.SuppressLint
import android.os.Build
import android.os.Environment
import android.provider.Settings
import java.io.File
import vector.appContext

object DeviceInfo {
    /**
     * The Android id, unique to the device, user and signing key.
     */
    @SuppressLint("HardwareIds")
    fun deviceId(): String? = Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * Only the mounted, writable state counts; read-only media gives false.
     */
    fun isExternalAvailable() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /**
     * Used when the system gives no cache dir.
     */
    fun fallbackCacheDir() = File(appContext.filesDir, "cache")

    fun getManufacturer(): String = Build.MANUFACTURER
}

object AppInfo {
    /**
     * getPackageInfo is asked about this app's own package; the name is null when the manifest
     * sets none.
     */
    fun versionName(): String? = appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName
}

object FileChecks {
    /**
     * Makes the directory when it is missing; false when it can't be made.
     */
    fun ensureFileExist(file: File): Boolean = file.isDirectory || file.mkdirs()

    fun ensureFileExist(path: String): Boolean = ensureFileExist(File(path))
}
