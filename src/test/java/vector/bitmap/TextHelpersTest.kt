/*
 * Checks the string, stream, file, JSON and clipboard helpers against fixed inputs. It runs under
 * Robolectric so that Uri, the clipboard service and the app context are available. Each test
 * compares an exact expected value, so the literals below pin down what the helpers must return.
 */
package vector.bitmap

import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.SequenceInputStream
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vector.appContext
import vector.cache.ConvertUtil
import vector.network.JsonUtil

@RunWith(RobolectricTestRunner::class)
class TextHelpersTest {

    @Test
    fun cutKeepsWhatFitsTheWidthCountingCjkAsFull() {
        // With these arguments, five Latin letters plus the ellipsis fit, but only two of the
        // three CJK characters do, so a CJK character takes more of the width. A string that
        // already fits comes back unchanged with no suffix.
        assertEquals("abcde…", "abcdef".cut(20f, 50f, "…"))
        assertEquals("中文", "中文字".cut(20f, 50f, ""))
        assertEquals("abc", "abc".cut(20f, 50f, "…"))
    }

    @Test
    fun conversions() {
        // The standard MD5 digest of "abc", written as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", "abc".md5())
        // Full-width letters, the full-width space and the full-width digit all become their plain
        // ASCII forms.
        assertEquals("AB 1", "ＡＢ　１".toDBC())
        // The CJK brackets and the exclamation mark map to ASCII, the 『』 quotes are dropped and
        // the trailing space does not survive.
        assertEquals("[a]!b", "【a】！『b』 ".toEnSymbol())
        // The space is encoded as %20 rather than +, and 中 becomes its three UTF-8 bytes.
        assertEquals("a%20b%E4%B8%AD", "a b中".toUtf8())
        assertEquals("Abc" to "1bc", "abc".capitalize() to "1bc".capitalize())
    }

    @Test
    fun streamsAndFiles() {
        // string() joins the lines and drops the line break.
        assertEquals("line1line2", "line1\nline2".toInputStream().string())
        // available() covers only the first part here.
        assertEquals("abcd", SequenceInputStream("ab".toInputStream(), "cd".toInputStream()).string())
        // An IOException thrown inside the block is swallowed, and safeUse returns null.
        assertNull(ByteArrayInputStream(ByteArray(1)).safeUse { throw IOException("broken") })
        val file = File.createTempFile("text", ".txt").apply { writeText("in a file") }
        // A file Uri opens through stream() and yields the file's text.
        assertEquals("in a file", Uri.fromFile(file).stream()!!.string())
        assertArrayEquals(file.readBytes(), ConvertUtil.fileToBytes(file.path))
        // A path that does not exist gives null rather than an exception.
        assertNull(ConvertUtil.fileToBytes(file.path + ".missing"))
    }

    @Test
    fun jsonToCollections() {
        // Every element comes back as a string, and the nested array keeps its JSON text.
        assertEquals(listOf("1", "[2]", "a"), JsonUtil.toList("""[1,[2],"a"]"""))
        assertEquals(2, JsonUtil.toMap("""{"a":1,"b":"x"}""").size)
        // A missing key reads as 0 instead of throwing like JSONObject.getInt.
        assertEquals(0, JsonUtil.getInt(JSONObject("{}"), "missing"))
    }

    @Test
    fun copiesToTheClipboard() {
        "copied".copyToClipboard()
        val clipboard = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text is the first item of the primary clip.
        assertEquals("copied", clipboard.primaryClip!!.getItemAt(0).text)
    }
}
