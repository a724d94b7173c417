package com.talvafen.panther.sdk.api.pojo.response.timeline

import java.io.Serializable

/**
 * App settings sent with the timeline. The android min_version, when set, wins over the general
 * one.
 */
data class Config(
    var min_version: String? = null,
    var android: AndroidConfig? = null
) : Serializable {

    data class AndroidConfig(
        var min_version: String? = null,
        var app_store_link: String? = null
    ) : Serializable
}
