/*
 * Installs a click callback on any View by wrapping it in SafeClickListener, replacing the view's
 * earlier click listener.
 */
@file:JvmName("ExtensionsKt")

package com.talvafen.panther.sdk.commons.extensions

import android.view.View

import com.talvafen.panther.sdk.commons.utils.SafeClickListener

fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener {
        onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
}
