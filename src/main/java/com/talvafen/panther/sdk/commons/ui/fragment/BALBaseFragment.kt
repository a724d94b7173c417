package com.talvafen.panther.sdk.commons.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Base of the SDK's fragments: configureView runs once the view is created.
 */
abstract class BALBaseFragment : Fragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureView()
    }

    open fun configureView() {}
}
