/*
 * Reads sample JSON from test resources through Moshi adapters for TimeLine and DetailResponse. It
 * writes each model back to JSON and checks, by a recursive tree comparison, that every key and
 * value of the source survives the round trip. It then spot-checks a few parsed timeline fields:
 * section types in order, a subtitle and a config flag.
 */
package com.talvafen.panther.sdk.db

import com.squareup.moshi.Moshi
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The API's JSON (test resources api/) parses into the models, as Retrofit's Moshi reads it, and keeps every field. */
class ApiJsonTest {
    private val moshi = Moshi.Builder().build()

    @Test
    fun sampleJsonParsesIntoTheModelsWithoutLoss() {
        for ((file, type) in listOf("api/timeline.json" to TimeLine::class.java, "api/detail.json" to DetailResponse::class.java)) {
            val text = resource(file)
            val adapter = moshi.adapter<Any>(type)
            val tree = moshi.adapter(Any::class.java)
            // Both the source and the rewritten JSON are read as plain maps and lists, so they
            // compare by structure rather than by text, where key order could differ.
            assertKept(tree.fromJson(text), tree.fromJson(adapter.toJson(adapter.fromJson(text))), file)
        }
        val timeLine = moshi.adapter(TimeLine::class.java).fromJson(resource("api/timeline.json"))!!
        assertEquals(
            listOf("super-highlight", "horizontal-scrollable", "recently-played", "two-col", "main-menu", "legal-menu", "one-row-scroll", "one-col-slider"),
            timeLine.sections!!.map { it.type })
        assertEquals("Rock • Pop", timeLine.playlists[0].subtitle2)
        assertTrue(timeLine.sections!![1].config!!.seeAllEnabled)
    }

    /** Every key and value of [expected] is in [actual]; the model may add its own defaults. */
    private fun assertKept(expected: Any?, actual: Any?, path: String) {
        // Only the expected map's keys are visited, so extra keys from model defaults pass; the
        // path grows like file.key[0].key to name the failing spot.
        when (expected) {
            is Map<*, *> -> expected.forEach { (k, v) -> assertKept(v, (actual as Map<*, *>)[k], "$path.$k") }
            is List<*> -> {
                // Lists must match in length and then element by element in order; a missing list
                // or map on the actual side fails at the cast.
                assertEquals(path, expected.size, (actual as List<*>).size)
                expected.forEachIndexed { i, v -> assertKept(v, actual[i], "$path[$i]") }
            }
            else -> assertEquals(path, expected, actual)
        }
    }
}
