/*
 * Base for per-ROM factories that choose a requester from a ROM version string. Subclasses
 * implement getRequester and may use isBetween for range checks. isBetween parses both versions
 * into integer lists and compares them number by number.
 */
package com.example.rompermission.factory

import com.example.rompermission.requester.impl.DefaultRequester

abstract class RomRequesterFactory {
    abstract fun getRequester(romVersion: String): DefaultRequester

    /**
     * True when low <= now < high; e.g. isBetween("6.0", "7.0", "6.5") is true because
     * compare("6.5", "6.0") is true and compare("6.5", "7.0") stops at 6 < 7. A digit run too long
     * for Int throws on parsing, which is caught and gives false.
     */
    protected fun isBetween(low: String, high: String, now: String): Boolean {
        try {
            return (compare(now, low)
                    and !compare(now, high))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * True when origin is at least target, so "1.10" beats "1.9" since 10 > 9 as integers. Only
     * origin's count of numbers is walked: compare("1", "1.2") is true, and an origin with no
     * digits is always true.
     */
    private fun compare(origin: String, target: String): Boolean {
        val originVersionList = getStringArray(origin)
        val targetVersionList = getStringArray(target)
        // how many numbers are checked ?
        val checkCount = originVersionList.size
        for (i in 0 until checkCount) {
            if (targetVersionList.size > i && originVersionList[i] > targetVersionList[i]) {
                return true
            } else if (targetVersionList.size > i && originVersionList[i] < targetVersionList[i]) {
                return false
            }
        }
        return true
    }

    /**
     * Treats any non-digit run as a separator, so "V12.5.1" gives [12, 5, 1] and an empty string
     * gives an empty list.
     */
    private fun getStringArray(str: String): List<Int> {
        val versionList: MutableList<Int> = ArrayList()
        val sb = StringBuilder()
        val size = str.length
        for (i in 0 until size) {
            val ch = str[i]
            if (Character.isDigit(ch)) {
                sb.append(ch)
            } else {
                if (sb.isNotEmpty()) {
                    versionList.add(sb.toString().toInt())
                    sb.setLength(0)
                }
            }
        }
        // Flushes the last digit run, which has no trailing separator.
        if (sb.isNotEmpty()) {
            versionList.add(sb.toString().toInt())
            sb.setLength(0)
        }
        return versionList
    }
}
