package com.talvafen.panther.sdk

/**
 * Called from CrashReportingTree for each log at INFO or above.
 */
object BalPlayerErrorLog {

    fun log() {
        //place your appropriate error log methods here
    }

    fun logWarning() {
        //place your appropriate error log methods here
    }

    fun logError() {
        //place your appropriate error log methods here
    }
}
