// Stand-in for Google Cast (play-services-cast-framework) in this SDK's build: one stand-in receiver device, picked with the cast button.
package com.google.android.gms.cast.framework;

/** Provides sessions of another kind than cast sessions. */
public abstract class SessionProvider {
}
