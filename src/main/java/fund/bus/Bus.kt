/*
 * Keeps one shared RxBus for the app; close releases it and clears the field, so the next access
 * builds a new one.
 */
package fund.bus

import app.resourceids.RxBus

class Bus private constructor() : RxBus() {

    companion object {
        // Created lazily on first access
        private var bus: Bus? = null
            get() {
                if (field == null) {
                    field = Bus()
                }
                return field
            }

        fun get(): Bus = bus ?: Bus()

        fun close() {
            bus?.release()
            bus = null
        }

    }


}
