package com.talvafen.panther.sdk.options

/**
 * Options for the player show up
 */
data class Options(
    var apiUrl: String,
    var analyticsId: String,
    var socialLinks: List<SocialLink>? = null,
    var leftActionItem: BarButtonItem? = null,
    var rightActionItem: BarButtonItem? = null,
    var showFavorites: Boolean = false,
    var sponsorImage: Int? = null,
    var sponsorUrl: String? = null,
    var baseAppLinkDomain: String? = null,
)
