/*
 * String and CharSequence extensions that convert, encode, hash or truncate text, plus a clipboard
 * copy that reads the shared appContext. The functions do not depend on each other. cut and toUtf8
 * rely on the constants declared beside them.
 */
package vector.bitmap

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.hardware.camera2.CameraManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.PowerManager
import app.config.Logger
import vector.appContext
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.reflect.KClass

/**
 * A null receiver counts as empty.
 */
inline fun CharSequence?.isEmpty():Boolean{
     return!isNotEmpty()
}
inline fun CharSequence?.isNotEmpty():Boolean{
    return this!=null&&this.length!=0
}
fun CharSequence?.copyToClipboard(){
    val context = appContext
    val serviceClass: KClass<*> = ClipboardManager::class
    // serviceClass is always ClipboardManager, so the clipboard system service is the one fetched.
    val clipboard = when (serviceClass) {
        ConnectivityManager::class -> context.applicationContext.getSystemService("connectivity") as ClipboardManager
        ActivityManager::class -> context.applicationContext.getSystemService("activity") as ClipboardManager
        WifiManager::class -> context.applicationContext.getSystemService("wifi") as ClipboardManager
        CameraManager::class -> context.applicationContext.getSystemService("camera") as ClipboardManager
        PowerManager::class -> context.applicationContext.getSystemService("power") as ClipboardManager
        NotificationManager::class -> context.applicationContext.getSystemService("notification") as ClipboardManager
        ClipboardManager::class -> context.applicationContext.getSystemService("clipboard") as ClipboardManager
        else -> throw IllegalArgumentException("can not find class")
    }
    val clip= ClipData.newPlainText(null,this)
    // The new clip replaces whatever primary clip the clipboard held.
    clipboard.setPrimaryClip(clip)
}
fun String.toInputStream():InputStream{
    // ISO-8859-1 maps each char in 0..255 to exactly one byte, so text made from raw bytes
    // round-trips. Chars outside that range get the charset's replacement byte.
    val charset=Charset.forName("ISO-8859-1")
    val bytes=toByteArray(charset)
    return ByteArrayInputStream(bytes)
}


// Truncates the text to the given pixel width; CJK characters count as a full textSize, others as half.
fun CharSequence.cut(textSize: Float, pxLength: Float, symbol: String): String {
    // Widths are truncated with toInt. For example, textSize 20 adds 20 per char in the CN range
    // and 10 per other char. For "abcdef" with pxLength 35, the totals run 10, 20, 30, 40, so the
    // loop stops at the fourth char and keeps "abc".
    val s = textSize / 2
    var len = 0
    var total = 0
    for (i in this.indices) {
        val cs = this[i]
        if (CN_RANGE_MIN <= cs.code && CN_RANGE_MAX >= cs.code) {
            total += textSize.toInt()
        } else {
            total += s.toInt()
        }
        if (total > pxLength)
            break
        len++
    }
    val buf = StringBuffer()
    buf.append(this.subSequence(0, len))
    // The symbol is appended only when the text was cut, and its own width is not counted.
    if (total > pxLength && symbol.isNotEmpty())
        buf.append(symbol)
    return buf.toString()

}

const val CN_RANGE_MIN = 19968
const val CN_RANGE_MAX = 171941

fun String.md5(): String {
    try {
        val md: MessageDigest = MessageDigest.getInstance("MD5")
        val results = md.digest(this.toByteArray())
        val builder = StringBuffer()
        for (value in results) {
            // Masking with 0xff turns a negative byte into 0..255, and padding to two digits keeps
            // the digest at 32 lowercase hex characters.
            var number = (value.toInt() and 0xff).toString(16)
            if (number.length < 2) {
                number = "0$number"
            }
            builder.append(number)
        }
        return builder.toString()
    } catch (throws: NoSuchAlgorithmException) {
        Logger.e(throws)
    }
    // Reached only when MD5 is unavailable.
    return ""
}

// Converts full-width characters to their half-width forms.
fun String.toDBC(): String {
    val c = this.toCharArray()
    for (i in c.indices) {
        when {
            c[i].code == 12288 -> c[i] = 32.toChar()
            // Code 65281 minus 65248 gives 33, so chars 65281..65374 map to 33..126, and 12288
            // becomes a plain space.
            c[i].code in 65281..65374 -> {
                c[i] = (c[i] - 65248).toChar()
            }
        }
    }
    return String(c)
}

fun String.toEnSymbol(): String {
    // Full-width brackets and exclamation marks become ASCII, 『 and 』 are dropped, and surrounding
    // whitespace is trimmed last.
    return this.replace("【".toRegex(), "[")
            .replace("】".toRegex(), "]")
            .replace("！".toRegex(), "!")
            .replace("[『』]".toRegex(), "")
            .trim()
}

fun String?.filterNull(): String {
    return this ?: ""
}

fun String.capitalize(): String {
    val cs = this.toCharArray()
    if (cs.isNotEmpty() && cs[0] in 'a'..'z') {
        // Only ASCII a..z changes. For example, 'a' (97) minus 32 gives 'A' (65), and other first
        // chars stay as they are.
        cs[0] = cs[0] - 32
    }
    return String(cs)
}

const val HEX_CODE = "0123456789ABCDEF"
const val BLANK_UTF8_DEF = 32
const val BLANK_INDEX = "%20"

// Percent-encodes spaces and characters outside 0..255 as UTF-8 bytes.
fun String.toUtf8(): String {
    val buf = StringBuffer()
    for (char in this) {
        // Chars 0..255 are copied through unchanged, except the space, which becomes %20.
        if (char in 0.toChar()..255.toChar()) {
            when (char) {
                BLANK_UTF8_DEF.toChar() -> {
                    buf.append(BLANK_INDEX)
                }
                else -> {
                    buf.append(char)
                }
            }
        } else {
            val bs = try {
                (char.toString()).toByteArray(Charsets.UTF_8)
            } catch (throws: Exception) {
                byteArrayOf()
            }
            for (it in bs) {
                var value = it.toInt()
                // Adding 256 turns a signed byte into 0..255, so negative bytes print as two hex
                // digits. For example, "中" becomes %E4%B8%AD.
                if (value < 0) {
                    value += 256
                }
                val hex = Integer.toHexString(value).uppercase()
                buf.append("%").append(hex)
            }
        }
    }
    return buf.toString()
}
