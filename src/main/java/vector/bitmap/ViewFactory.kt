/*
 * Checks which process is running and inflates layouts through LayoutInflater for the given
 * context.
 */
package vector.bitmap

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object ViewFactory {

    /**
     * True in the process named after the package, the one the launcher starts.
     */
    fun isMainProcess(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val name = manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
        // A null name, when the process list is unavailable or lacks this pid, counts as the main
        // process.
        return name == null || name == context.packageName
    }

    /**
     * With no parent, the layout root's layout params are not applied; the caller sets them when
     * adding the view.
     */
    fun inflate(context: Context, @LayoutRes id: Int): View = inflate(context, id, null, false)

    fun inflate(context: Context, @LayoutRes id: Int, parent: ViewGroup?, attach: Boolean): View {
        return LayoutInflater.from(context).inflate(id, parent, attach)
    }
}
