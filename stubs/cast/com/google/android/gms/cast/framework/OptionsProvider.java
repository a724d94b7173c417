// Stand-in for Google Cast (play-services-cast-framework) in this SDK's build: one stand-in receiver device, picked with the cast button.
package com.google.android.gms.cast.framework;

import android.content.Context;
import java.util.List;

/**
 * Supplies the app's cast options; the app names its implementation in the manifest meta-data
 * com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME.
 */
public interface OptionsProvider {

    CastOptions getCastOptions(Context context);

    /** Extra session providers, or null for none. */
    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
