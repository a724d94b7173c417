/*
 * Holds a mutable URL that stays null until a caller assigns it.
 */
package com.talvafen.panther.sdk.api.endpoint

object EndPoints {

    var url:String?=null
}
