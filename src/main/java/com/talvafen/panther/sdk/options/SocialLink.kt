/*
 * Pairs a network with its link, made Serializable so it can be passed whole.
 */
package com.talvafen.panther.sdk.options

import java.io.Serializable

data class SocialLink(val net: Network, val link: String) : Serializable
