/*
 * A started Service that runs one command per start and then stops. CommonServiceCreator.inject
 * reads the command type from the intent. LOGOUT clears the session and sends EventId.LOGOUT;
 * DEVICE_ID sets the push alias to the device id; JPUSH_ID registers with the push service.
 */
package fund.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import fund.Session
import fund.bus.Bus
import fund.bus.EventId
import push.PushService
import vector.cache.DeviceInfo

/**
 * Runs one command for each start: LOGOUT ends the session and sends EventId.LOGOUT; DEVICE_ID
 * gives the push service this device's id as alias; JPUSH_ID registers with the push service.
 */
class CommonService : Service() {

    enum class CommandType {
        LOGOUT, DEVICE_ID, JPUSH_ID
    }

    private var type: CommandType? = null

    fun setType(type: CommandType) {
        this.type = type
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent leaves type as it was, so the previous command would run again.
        intent?.let { CommonServiceCreator.inject(this, it) }
        when (type) {
            CommandType.LOGOUT -> {
                Session.logout()
                Bus.get().send(EventId.LOGOUT)
            }
            // A null device id sets no alias.
            CommandType.DEVICE_ID -> DeviceInfo.deviceId()?.let { PushService.setAlias(it) }
            CommandType.JPUSH_ID -> PushService.register(this)
            null -> {}
        }
        // stopSelf(startId) stops the service only when no newer start has arrived, so commands
        // sent back to back each get to run.
        stopSelf(startId)
        // A service that is killed is not restarted, so an unfinished command is dropped.
        return START_NOT_STICKY
    }
}
