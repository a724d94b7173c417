package com.talvafen.panther.sdk.api.pojo.response.timeline

import java.io.Serializable

/**
 * A social-link row: the network's icon and the link it opens.
 */
data class DisplaySocial(val imageRes: Int, val externalUrl: String) : Serializable
