// Stand-in for Google Cast (play-services-cast-framework) in this SDK's build: one stand-in receiver device, picked with the cast button.
package com.google.android.gms.cast.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/** Sets up media route buttons for casting. */
public final class CastButtonFactory {

    private CastButtonFactory() {}

    /**
     * Sets up a media route button (androidx.mediarouter's MediaRouteButton, a View): a tap offers
     * the one device, and picking it starts a session; during a session a tap offers to stop
     * casting. The button is activated while a session runs.
     */
    public static void setUpMediaRouteButton(Context context, View mediaRouteButton) {
        SessionManager sessionManager = CastContext.getSharedInstance(context).getSessionManager();
        mediaRouteButton.setActivated(sessionManager.getCurrentCastSession() != null);
        mediaRouteButton.setOnClickListener(button -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(button.getContext());
            if (sessionManager.getCurrentCastSession() == null) {
                dialog.setTitle("Cast to").setItems(new String[] {SessionManager.DEVICE_NAME}, (d, which) -> {
                    sessionManager.startSession();
                    button.setActivated(true);
                });
            } else {
                dialog.setTitle(SessionManager.DEVICE_NAME).setPositiveButton("Stop casting", (d, which) -> {
                    sessionManager.endCurrentSession(true);
                    button.setActivated(false);
                });
            }
            dialog.show();
        });
    }
}
