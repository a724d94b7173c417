/*
 * Immutable, serializable tag pairing a numeric id with its name.
 */
package com.talvafen.panther.sdk.api.pojo.response.timeline

import java.io.Serializable

data class Tag(val id: Int, val name: String) : Serializable
