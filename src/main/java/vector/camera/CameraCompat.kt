/*
 * Chooses one flash controller by Android API level when constructed, then forwards both flash
 * calls to it.
 */
package vector.camera

import android.content.Context
import android.os.Build

internal class CameraCompat(context: Context) : ICamera {
    private var delegate: ICamera? = null

    init {
        delegate = when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP -> CameraImpl()
            // API levels 21 and 22 land here; 23 and above fall to the branch that takes the
            // context.
            Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.LOLLIPOP_MR1 -> CameraImpl21()
            else -> CameraImpl23(context)
        }
    }

    override fun turnOnFlash() {
        delegate?.turnOnFlash()
    }

    override fun turnOffFlash() {
        delegate?.turnOffFlash()
    }

}
