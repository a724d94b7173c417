// Stand-in for Google Cast (play-services-cast-framework) in this SDK's build: one stand-in receiver device, picked with the cast button.
package com.google.android.gms.cast.framework.media;

/** Options of the Cast SDK's own media notification; only ever passed as null here. */
public class NotificationOptions {

    private NotificationOptions() {}
}
