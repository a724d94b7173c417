package com.talvafen.panther.sdk.api.pojo.response.timeline

import java.io.Serializable

/**
 * A person entry of a timeline, playlist or track: its role here, and the person itself.
 */
data class Person(
    var id: String? = null,
    var role: String? = null,
    var person: PersonInfo? = null
) : Serializable {

    /**
     * article is the id of the article about this person.
     */
    data class PersonInfo(
        var name: String? = null,
        var role: String? = null,
        var picture: String? = null,
        var article: Int? = null
    ) : Serializable
}
