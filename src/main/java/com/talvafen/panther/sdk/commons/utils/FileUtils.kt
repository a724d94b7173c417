/*
 * Deletes directory trees and builds paths under the app's private files directory.
 */
package com.talvafen.panther.sdk.commons.utils

import android.content.Context
import java.io.File

object FileUtils {

    /**
     * Files and subdirectories are deleted depth first, so each directory is empty before its own
     * delete.
     */
    fun File.deleteDirectory(): Boolean {
        if (exists()) {
            val files = listFiles()
            if (files != null) {
                for (i in files.indices) {
                    if (files[i].isDirectory) {
                        files[i].deleteDirectory()
                    } else {
                        files[i].delete()
                    }
                }
            }
            // The result reflects only the root's deletion; failures on children are not reported.
            return delete()
        }
        // A path that does not exist returns false.
        return false
    }

    /**
     * The name is appended with a slash to the absolute path of filesDir.
     */
    fun getDirPath(context: Context, name: String) = "${getSaveDir(context)}/$name"

    fun getSaveDir(context: Context): String = context.filesDir.absolutePath

}
