// Stand-in for the Fetch 2 download library (com.tonyodev.fetch2) in this SDK's build.
package com.tonyodev.fetch2

/** Key/value data carried by a request and its download; values are kept as strings. */
open class Extras(protected val data: Map<String, String>) {

    fun getInt(key: String, defaultValue: Int): Int = data[key]?.toIntOrNull() ?: defaultValue

    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        data[key]?.toBooleanStrictOrNull() ?: defaultValue

    fun toMutableExtras(): MutableExtras = MutableExtras(HashMap(data))
}

class MutableExtras(private val values: MutableMap<String, String>) : Extras(values) {

    fun putInt(key: String, value: Int) {
        values[key] = value.toString()
    }

    fun putBoolean(key: String, value: Boolean) {
        values[key] = value.toString()
    }

    fun toExtras(): Extras = Extras(HashMap(values))
}
