/*
 * Global theme switches, false until BalPlayer.initialize reads them from resources.
 */
package com.talvafen.panther.sdk

class BalTheme {
    companion object {
        var isLite = false
        var useInclinedLines = false
        var useRectangularPaginationIndicator = false
    }
}
