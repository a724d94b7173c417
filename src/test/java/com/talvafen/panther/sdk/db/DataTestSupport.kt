package com.talvafen.panther.sdk.db

import android.content.Context
import androidx.room.RoomDatabase
import fi.iki.elonen.NanoHTTPD
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/** Room refuses the main thread, which is the Robolectric test thread. */
fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

fun resource(name: String): String =
    DataTestSupport::class.java.classLoader!!.getResource(name)!!.readText()

object DataTestSupport {
    /** Drops the database singletons, so each test opens empty databases. */
    fun resetDatabases(context: Context) {
        for ((dbClass, name) in listOf(PantherDb::class.java to "PantherDb", FavoritesDb::class.java to "FavoritesDb")) {
            val field = dbClass.getDeclaredField("INSTANCE").apply { isAccessible = true }
            (field.get(null) as RoomDatabase?)?.close()
            field.set(null, null)
            context.deleteDatabase(name)
        }
    }
}

/** Serves the bodies put in [bodies] by path; any other path answers 500. */
class JsonServer : NanoHTTPD("127.0.0.1", 0) {
    val bodies = HashMap<String, String>()
    val hits = CopyOnWriteArrayList<String>()

    init {
        start(SOCKET_READ_TIMEOUT, true)
    }

    fun url(path: String) = "http://127.0.0.1:$listeningPort$path"

    override fun serve(session: IHTTPSession): Response {
        hits.add(session.uri + "?" + session.queryParameterString)
        val body = bodies[session.uri]
            ?: return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "down")
        return newFixedLengthResponse(Response.Status.OK, "application/json", body)
    }
}
