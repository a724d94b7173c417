/*
 * String values for five SectionTypes entries; JvmName keeps the Java facade class named
 * SectionTypesKt.
 */
@file:JvmName("SectionTypesKt")

package com.talvafen.panther.sdk.api.pojo.response.timeline

const val LEGAL_TYPE_VALUE: String = "legal-menu"
const val SOCIAL_TYPE_VALUE: String = "social"
const val SPONSOR_TYPE_VALUE: String = "sponsor"
const val MENUS_TYPE_VALUE: String = "main-menu"
const val RECENTLY_PLAYED_VALUE = "recently-played"
