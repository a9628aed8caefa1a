/*
 * Registers a fake camera with the shadow CameraManager, then checks that CameraCompat turns that
 * camera's torch on and off. CameraCompat can only find a camera id to switch through the system
 * manager once the shadow knows about camera "0".
 */
package vector.camera

import android.content.Context
import android.hardware.camera2.CameraManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import vector.appContext

@RunWith(RobolectricTestRunner::class)
class CameraCompatTest {

    @Test
    fun turnsTheTorchOnAndOff() {
        val manager = appContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Without this call the shadow manager reports no camera ids.
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val camera = CameraCompat(appContext)
        camera.turnOnFlash()
        // The shadow records the torch mode that was last set for camera "0".
        assertEquals(true, shadowOf(manager).getTorchMode("0"))
        camera.turnOffFlash()
        assertEquals(false, shadowOf(manager).getTorchMode("0"))
    }
}
