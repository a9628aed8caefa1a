/*
 * Checks the floating-window permission by asking AppOpsManager, through reflection, for the mode
 * of the alert-window operation for the calling uid and this package. hasAlertWindowPermission
 * runs the check only on API 19 and above and treats older releases as granted. checkOp reports
 * denied when the reflective call fails.
 */
package com.example.rompermission.requester.impl

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.os.Binder
import android.os.Build
import android.util.Log
import java.lang.reflect.Method

open class RomRequester: DefaultRequester() {

    private val TAG: String = "EMUIRequester"

    //通过AppOpsManager来检查相应的权限
    override fun hasAlertWindowPermission(context: Context): Boolean {

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 24 就是 AppOpsManager 里面的 OP_SYSTEM_ALERT_WINDOW
            checkOp(context, 24)
        }else{
            true
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun checkOp(context:Context, op: Int): Boolean {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.e(TAG, "Below API 19 cannot invoke!")
            return false
        }

        val manager: AppOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        try{

            // The method is looked up by its exact signature (int, int, String), so the primitive
            // int classes are needed for the lookup to match.
            val method: Method = AppOpsManager::class.java.getDeclaredMethod("checkOp",
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java)

            val result: Any? = method.invoke(manager, op, Binder.getCallingUid(), context.packageName)

            // Only MODE_ALLOWED counts as granted; any other mode, or a result that is not an Int,
            // reads as denied.
            return (result is Int) && (result == AppOpsManager.MODE_ALLOWED)
        }catch (e:Exception){
            Log.e(TAG, Log.getStackTraceString(e))
        }

        return false
    }
}
