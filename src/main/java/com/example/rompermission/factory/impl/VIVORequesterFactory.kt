/*
 * Returns a ROM-specific requester only for versions that isBetween places in the 4.0 to 5.0
 * range, and a DefaultRequester for any other version string.
 */
package com.example.rompermission.factory.impl

import com.example.rompermission.factory.RomRequesterFactory
import com.example.rompermission.requester.impl.DefaultRequester
import com.example.rompermission.requester.impl.vivo.VIVORequester

class VIVORequesterFactory: RomRequesterFactory() {

    override fun getRequester(romVersion: String): DefaultRequester {
        return when {
            isBetween("4.0", "5.0", romVersion) -> VIVORequester()
            else -> DefaultRequester();
        }
    }

}
