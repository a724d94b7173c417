package com.talvafen.panther.sdk.options

import com.talvafen.panther.sdk.R

/**
 * Network options for social links
 */
enum class Network(val iconRes: Int) {
    /**
     * Renaming a constant breaks deserializing any SocialLink serialized earlier.
     */
    INSTAGRAM(R.drawable.ic_instagram),
    YOUTUBE(R.drawable.ic_youtube),
    FACEBOOK(R.drawable.ic_facebook)
}
