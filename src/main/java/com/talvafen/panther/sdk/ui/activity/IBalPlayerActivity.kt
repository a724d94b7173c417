/*
 * Exposes the BalPlayerBaseActivity that an implementing activity delegates to.
 */
package com.talvafen.panther.sdk.ui.activity

interface IBalPlayerActivity {
    val activityBase: BalPlayerBaseActivity
}
