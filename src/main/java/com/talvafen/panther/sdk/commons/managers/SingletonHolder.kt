/*
 * Lazily creates a single T from the argument of the first instance call. Double-checked locking
 * on a volatile field makes concurrent first calls build it only once.
 */
package com.talvafen.panther.sdk.commons.managers

open class SingletonHolder<out T: Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null

    fun instance(arg: A): T {
        val checkInstance = instance
        if (checkInstance != null) {
            return checkInstance
        }

        return synchronized(this) {
            val checkInstanceAgain = instance
            if (checkInstanceAgain != null) {
                checkInstanceAgain
            } else {
                // The creator is dropped after use, so arguments passed in later calls are
                // ignored.
                val created = creator!!(arg)
                instance = created
                creator = null
                created
            }
        }
    }
}
