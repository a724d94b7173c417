// Stand-in for Google Cast (play-services-cast-framework) in this SDK's build: one stand-in receiver device, picked with the cast button.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's cast state: the options from its {@link OptionsProvider} (named in the manifest
 * meta-data) and the session manager, which has a session while the stand-in device is picked.
 */
public class CastContext {

    private static final String OPTIONS_PROVIDER_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext sharedInstance;

    private final Context app;
    private final CastOptions castOptions;
    private final SessionManager sessionManager = new SessionManager();

    private CastContext(Context app, CastOptions castOptions) {
        this.app = app;
        this.castOptions = castOptions;
    }

    /** The app's one cast context, made on first use with the options of the app's provider, if any. */
    public static synchronized CastContext getSharedInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sharedInstance == null || sharedInstance.app != app) {
            OptionsProvider provider = optionsProvider(app);
            sharedInstance = new CastContext(app, provider == null ? null : provider.getCastOptions(app));
        }
        return sharedInstance;
    }

    private static OptionsProvider optionsProvider(Context context) {
        String className;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            className = metaData == null ? null : metaData.getString(OPTIONS_PROVIDER_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            className = null;
        }
        if (className == null) {
            return null;
        }
        Class<?> providerClass;
        try {
            providerClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A provider not built into the app leaves the context without options.
            return null;
        }
        try {
            return (OptionsProvider) providerClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Cannot make the cast options provider " + className, e);
        }
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
