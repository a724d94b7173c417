// Stand-in for the Fetch 2 download library (com.tonyodev.fetch2) in this SDK's build.
package com.tonyodev.fetch2

/** Queued downloads start in order of priority (later constants first), then in enqueue order. */
enum class Priority { NORMAL, HIGH }
