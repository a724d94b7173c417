/*
 * Implemented by applications that expose the shared startup helper; BalPlayerApplication is one.
 */
package com.talvafen.panther.sdk

interface IBalPlayerApplication {
    val baseApplication: BalPlayerBaseApplication
}
