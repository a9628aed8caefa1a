/*
 * Holds the detected ROM family and its version string, which start as OTHER and empty.
 */
package com.example.rompermission.util

enum class RomType {
    MIUI, VIVO, EMUI, FLYME, OTHER
}

class RomInfo {
    var romType: RomType = RomType.OTHER
    var romVersion: String = ""
}
