/*
 * Declares one compile-time string constant, PREF_FILE, for other code to use.
 */
package com.talvafen.panther.sdk.commons.utils

object Constants {
    const val PREF_FILE = "PANTHER"
}
