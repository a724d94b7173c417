/*
 * Formats dates and durations as short strings for display.
 */
package com.talvafen.panther.sdk.commons.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import timber.log.Timber

object DateUtils {

    @Throws(ParseException::class)
    fun formatDate(date: String): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd")
        val parsedDate: Date = inputFormat.parse(date)
        val outputFormat = SimpleDateFormat("dd/MM/yyyy")
        return outputFormat.format(parsedDate)
    }

    /**
     * The time is taken in milliseconds: 5400000 gives "1h 30m", and 3600000 gives "1h" because a
     * zero minute part is left out. Seconds are dropped.
     */
    fun formatTime(time: Int): String {
        Timber.d("formatTime %d", time)
        val hours = time / (1000 * 60 * 60)
        val minutes = (time - hours * (1000 * 60 * 60)) / (1000 * 60)
        var output = "${hours}h"
        output += if (minutes > 0) " ${minutes}m" else ""
        return output
    }

}
