// Stand-in for Google Cast (play-services-cast-framework) in this SDK's build: no cast device is ever found.
package com.google.android.gms.cast.framework;

/** Provides sessions of another kind than cast sessions. */
public abstract class SessionProvider {
}
