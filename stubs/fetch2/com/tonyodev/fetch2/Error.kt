// Stand-in for the Fetch 2 download library (com.tonyodev.fetch2) in this SDK's build.
package com.tonyodev.fetch2

/** Why a request could not be enqueued or a download failed. */
enum class Error {
    NONE,
    UNKNOWN,
    HTTP_NOT_FOUND,
    REQUEST_NOT_SUCCESSFUL,
    UNKNOWN_HOST,
    CONNECTION_TIMED_OUT,
    EMPTY_RESPONSE_FROM_SERVER,
    NO_STORAGE_SPACE,
}
