package vector.camera

import android.hardware.Camera

internal class CameraImpl : ICamera {
    private val camera: Camera = Camera.open()
    private var parameters: Camera.Parameters? = null

    override fun turnOnFlash() {
        parameters = camera.parameters
        parameters?.flashMode = Camera.Parameters.FLASH_MODE_TORCH
        camera.parameters = parameters
        camera.startPreview()
    }

    override fun turnOffFlash() {
        parameters?.flashMode = Camera.Parameters.FLASH_MODE_OFF
        camera.parameters = parameters
        camera.stopPreview()
        // The camera is released here, so this instance cannot turn the flash on again.
        camera.release()
    }
}
