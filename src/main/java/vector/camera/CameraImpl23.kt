/*
 * Switches the torch through the camera2 CameraManager on API 23 and above, using camera id "0"
 * for both on and off, and logs a CameraAccessException instead of throwing it.
 */
package vector.camera

import android.annotation.TargetApi
import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.os.Build
import app.config.Logger

@TargetApi(Build.VERSION_CODES.M)
internal class CameraImpl23(context: Context) : ICamera {
    /**
     * Taken from the application context, so this object keeps no reference to the context passed
     * in.
     */
    private val manager: CameraManager = context.applicationContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    override fun turnOnFlash() {
        try {
            manager.setTorchMode("0", true)
        } catch (e: CameraAccessException) {
            Logger.e(e)
        }
    }

    override fun turnOffFlash() {
        try {
            manager.setTorchMode("0", false)
        } catch (e: CameraAccessException) {
            Logger.e(e)
        }
    }
}
