// Stand-in for the Fetch 2 download library (com.tonyodev.fetch2) in this SDK's build.
package com.tonyodev.fetch2

/** The networks a request may download on. */
enum class NetworkType { ALL }
