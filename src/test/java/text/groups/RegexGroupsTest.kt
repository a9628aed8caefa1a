/*
 * Checks getNamedGroup: a named group that matched yields its value, and an optional group that
 * took no part yields null.
 */
package text.groups

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RegexGroupsTest {

    @Test
    fun findsAGroupByName() {
        val groups = Regex("(?<year>\\d{4})-(?<month>\\d{2})?").find("on 2018-")!!.groups
        assertEquals("2018", groups.getNamedGroup("year")!!.value)
        assertNull(groups.getNamedGroup("month"))
    }
}
