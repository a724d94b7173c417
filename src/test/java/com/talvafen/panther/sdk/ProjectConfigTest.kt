/*
 * Checks ProjectConfig's skip limit under Robolectric: six skips on one album leave none for that
 * album and leave another alone, and skips logged over an hour ago do not count. The second half
 * writes skip records straight into the panther preferences.
 */
package com.talvafen.panther.sdk

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProjectConfigTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun sixSkipsPerAlbumThenBlockedUntilTheyExpire() {
        val config = ProjectConfig(context)
        repeat(6) { config.addSkip(7) }
        // Six skips within the hour use up album 7; another album is untouched.
        assertEquals(0, config.getRemainingSkipCount(7))
        assertFalse(config.canSkip(7))
        assertTrue(config.canSkip(8))
        assertEquals(60, config.getRemainingTimeInMin(7))

        // Skips logged more than 60 minutes ago are freed.
        context.getSharedPreferences("panther", Context.MODE_PRIVATE).edit()
            .putStringSet("SKIP_ARRAY_KEY_VALUE", (1..6).map { "9_${DateTime(DateTimeZone.UTC).minusMinutes(60 + it)}" }.toSet())
            .commit()
        // Each record is albumId_timestamp in UTC, here 61 to 66 minutes old, so album 9 counts
        // none of them.
        assertEquals(0, config.getSkipCount(9))
        assertEquals(6, config.getRemainingSkipCount(9))
    }
}
