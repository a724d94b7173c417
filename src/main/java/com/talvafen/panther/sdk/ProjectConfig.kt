/*
 * Keeps a per-album log of skips in private SharedPreferences as one string set. Each entry is an
 * album id and a UTC timestamp joined by an underscore. addSkip appends an entry. getSkipCount
 * prunes entries an hour or more old, writes the pruned set back and counts the rest. The
 * remaining-skip and remaining-time queries build on that count and on the sorted timestamps. One
 * Editor made at construction serves every write, and each write is committed synchronously.
 */
package com.talvafen.panther.sdk

import android.content.Context
import android.content.SharedPreferences
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Minutes

class ProjectConfig(val context: Context) {
    private val NAME = "panther"
    private val SKIP_ARRAY_KEY = "SKIP_ARRAY_KEY_VALUE"
    private val mSharedPreferences: SharedPreferences
    private val mEditor: SharedPreferences.Editor
    init {
        mSharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        mEditor = mSharedPreferences.edit()
        mEditor.apply()
    }

    /**
     * A missing key yields an empty set.
     */
    private fun getSkipArray() = mSharedPreferences.getStringSet(SKIP_ARRAY_KEY, setOf()) ?: setOf()

    fun addSkip(albumId: Int) {
        // Copies into a new set, since the set returned by getStringSet must not be changed in
        // place.
        val currentSetOfSkips = hashSetOf<String>()
        currentSetOfSkips.addAll(getSkipArray())
        // Two skips for one album in the same millisecond produce the same string and collapse
        // into one set element.
        val utcDateTimeString = DateTime(DateTimeZone.UTC).toString()
        currentSetOfSkips.add("${albumId}_$utcDateTimeString")
        mEditor.putStringSet(SKIP_ARRAY_KEY, currentSetOfSkips)
        mEditor.commit()
    }

   fun getSkipCount(albumId: Int):Int {
        val currentSet = hashSetOf<String>()
        currentSet.addAll(getSkipArray())

       // Holds bare timestamps without the album prefix, sorted oldest first.
       val filteredValues = getAlbumSkipCountValues(albumId)
       val valuesToRemove = mutableListOf<String>()

       return try {
           filteredValues.forEach { dateValue ->
               val skipEntry = "${albumId}_$dateValue"
               if (!valuesToRemove.contains(skipEntry)) {
                   val skipDateTime = DateTime(dateValue)
                   // Minutes are truncated, so a skip 59 minutes 59 seconds old still counts.
                   if (getMinutesBetween(skipDateTime) >= 60) {
                       valuesToRemove.add(skipEntry)
                       // Drop the expired skip and every skip made before it ran out
                       valuesToRemove.add(dateValue)
                       filteredValues.forEach {  oneHourValue ->
                           val dateTime = DateTime(oneHourValue )
                           if (dateTime.isBefore(skipDateTime.plusMinutes(60)))  {
                               valuesToRemove.add(oneHourValue)
                               valuesToRemove.add("${albumId}_$oneHourValue")
                           }
                       }
                   }
               }
           }
           // Refresh the values with updated remaining datetime values.
           var hasRemoved = false
           valuesToRemove.forEach {
               currentSet.remove(it)
               hasRemoved = true
           }
           if (hasRemoved) {
               mEditor.putStringSet(SKIP_ARRAY_KEY, currentSet)
               mEditor.commit()
           }
           // Only the bare timestamps match filteredValues; the prefixed entries match currentSet.
           valuesToRemove.forEach { filteredValues.remove(it) }
           filteredValues.size
       } catch (e: Exception) {
           mEditor.putStringSet(SKIP_ARRAY_KEY, setOf())
           mEditor.commit()
           filteredValues.clear()
           filteredValues.size
       }
   }

    private fun getAlbumSkipCountValues(albumId: Int):MutableList<String> {
        val currentSet = hashSetOf<String>()
        currentSet.addAll(getSkipArray())
        val filteredValues = mutableListOf<String>()
        currentSet.forEach { entry ->
            val splitArray = entry.split("_")
            // Entries that do not split into exactly two parts are ignored.
            if (splitArray.size == 2) {
                val albumIdString = splitArray[0]
                val date = splitArray[1]
                if (albumIdString.toInt() == albumId) {
                    filteredValues.add(date)
                }
            }
        }
        // This is a string sort. Because every timestamp shares one UTC ISO format, it puts the
        // oldest first.
        filteredValues.sort()
        return filteredValues
    }

    fun getRemainingSkipCount(albumId: Int):Int {
        val skipCount = getSkipCount(albumId)
        // Six skips are allowed per window: 4 counted leaves 2, and 8 counted is clamped to 0.
        val remainingCount = 6 - skipCount
        return if (remainingCount < 0) 0 else remainingCount
    }

    /**
     * Uses the oldest stored skip without pruning, and throws NoSuchElementException if none is
     * stored. A skip 45 minutes old gives 15.
     */
    fun getRemainingTimeInMin(albumId: Int): Int {
        val logList = getAlbumSkipCountValues(albumId)
        val date = logList.first()
        return 60 - getMinutesBetween(DateTime(date))
    }

    private fun getMinutesBetween(dateTimeValue: DateTime):Int {
        val currentDateTime = DateTime(DateTimeZone.UTC)
        // Whole minutes from the given time to now. The result is negative for a time in the
        // future.
        val minutes = Minutes.minutesBetween(dateTimeValue, currentDateTime)
        return minutes.minutes
    }

    @Deprecated("Old way", ReplaceWith("com.talvafen.panther.sdk.commons.managers.BALPlayerSkipManager.hasSkips(albumId: Int)"))
    fun canSkip(albumId: Int):Boolean {
        return getSkipCount(albumId) < 6
    }
}
