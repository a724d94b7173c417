/*
 * Shared mutable playlist timing that yields unix time modulo playlist duration.
 */
package com.talvafen.panther.sdk

class TrackTimeCalculator {
    companion object {
        var playlistDuration:Int = 0
        var unixTime:Long = 0
        val offsetFromUnix:Long
            get() {
                // Guards against division by zero. For example, 1000 mod 300 gives 100.
                return if (playlistDuration != 0) {
                    unixTime.rem(playlistDuration)
                } else {
                    0
                }
            }
    }

}
