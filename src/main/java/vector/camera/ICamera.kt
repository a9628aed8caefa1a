/*
 * Torch switching. CameraImpl21 forwards both calls to one CameraImpl, made when it is
 * constructed.
 */
package vector.camera

internal interface ICamera {
    fun turnOnFlash()

    fun turnOffFlash()
}

/**
 * API 21 and 22 have no torch mode in CameraManager, so the legacy camera drives the torch there.
 */
internal class CameraImpl21 : ICamera by CameraImpl()
