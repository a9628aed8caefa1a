package vector.camera

import android.hardware.Camera

internal class CameraImpl : ICamera {
    private var camera: Camera? = Camera.open()
    private var parameters: Camera.Parameters? = null

    override fun turnOnFlash() {
        // Opened again after turnOffFlash released it.
        if (camera == null) camera = Camera.open()
        parameters = camera?.parameters
        parameters?.flashMode = Camera.Parameters.FLASH_MODE_TORCH
        camera?.parameters = parameters
        camera?.startPreview()
    }

    override fun turnOffFlash() {
        parameters?.flashMode = Camera.Parameters.FLASH_MODE_OFF
        camera?.parameters = parameters
        camera?.stopPreview()
        // The camera is released here, so the next turnOnFlash opens it again.
        camera?.release()
        camera = null
    }
}
