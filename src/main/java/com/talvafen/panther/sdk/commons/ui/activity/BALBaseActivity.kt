package com.talvafen.panther.sdk.commons.ui.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the SDK's activities; each calls configureView once its content view is set.
 */
abstract class BALBaseActivity : AppCompatActivity() {
    open fun configureView() {}
}
