/*
 * Cordova plugin that, in initialize, reads the player's API URL, identifier and theme from the
 * app's config.xml resource, starts and binds the player SDK, creates a mini player and sets light
 * or dark night mode. execute handles only the showPlaylists action, which opens the player on the
 * UI thread and then reports success. onDestroy unbinds the player.
 */
package com.zaltevex.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.talvafen.panther.sdk.BalPlayer;
import com.talvafen.panther.sdk.BalTheme;
import com.talvafen.panther.sdk.MiniPlayer;
import com.talvafen.panther.sdk.options.Options;

import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class BalPlayerCordovaBridge extends CordovaPlugin{
    private static final String SHOW_PLAYLISTS = "showPlaylists";
    private static final String SHOW_MINIPLAYER = "showMiniPlayer";
    private static final String HIDE_MINPLAYER = "hideMiniPlayer";
    private static final String IS_MINI_PLAYER_VISIBLE = "miniPlayerIsVisible";
    private static final String IS_OR_WAS_MUSIC_PLAYING = "musicIsOrWasPlaying";
    private static final String SHOW_FIRSTPLAYLIST = "showFirstPlaylist";

    private MiniPlayer miniPlayer;
    private Activity cordovaActivity;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        cordovaActivity = cordova.getActivity();
        // Read access details from config.xml
        String balURL = getConfigPreference(cordova.getContext(), "BAL_API_URL");
        String balIdentifier = getConfigPreference(cordova.getContext(), "BAL_IDENTIFIER");
        String balTheme = getConfigPreference(cordova.getContext(), "BAL_THEME");
        // getConfigPreference returns "" for a missing preference, so unset URL or identifier
        // values reach Options as empty strings rather than null.
        Options options = new Options(balURL, balIdentifier, null, null, null, false, null, null, null);
        BalPlayer.initialize(cordovaActivity.getApplication(), options);
        BalPlayer.bind(null);
        miniPlayer = new MiniPlayer(cordovaActivity);

        // sets the theme light or dark
        // default theme is dark
        // theme preference is set in config.xml
        if(balTheme != null && balTheme.equals("light")){
            // Only an exact, case-sensitive "light" selects light mode; a missing, empty or
            // differently cased value such as "Light" falls to the dark branch.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            BalTheme.Companion.setLite(true);
        }else{ // theme is set to dark-mode
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            BalTheme.Companion.setLite(false);
        }

    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
    }

    @Override
    public void onDestroy() {
        // Pairs with the BalPlayer.bind call made in initialize.
        BalPlayer.unbind();
        super.onDestroy();
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext
            callbackContext) throws JSONException {
        if(SHOW_PLAYLISTS.equals(action)) {
            showPlaylist(callbackContext);
            return true;
        }
        // Returning false tells Cordova the action was not handled, so the JavaScript caller gets
        // an error callback.
        return false;
    }

    private void showPlaylist(final CallbackContext callbackContext) {
        // Cordova calls execute off the UI thread, so the player is started through runOnUiThread,
        // and success is sent only after startPlayer returns, from the same Runnable.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BalPlayer.startPlayer(cordova.getContext(), false, 0, 0, "");
                callbackContext.success();
            }
        });
    }

    // read selected value from config.xml
    private String getConfigPreference(Context context, String key) {
        // Default returned for a null context, a null or empty key, a parse error or no matching
        // preference.
        String result = "";

        if (context == null || key == null || key.isEmpty())
            return result;

        // Looks up res/xml/config.xml by name at runtime, since the resource id is not known to
        // this class at compile time.
        int configResId = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        XmlResourceParser xml = context.getResources().getXml(configResId);

        try {
            // Moves past START_DOCUMENT so the loop starts at the first real event.
            xml.next();

            // Iterate through until we hit the preference with our key
            while (xml.getEventType() != XmlResourceParser.END_DOCUMENT) {
                // Calling equals on the literal avoids a NullPointerException, because getName is
                // null for text events.
                if ("preference".equals(xml.getName())) {
                    String attribute = xml.getAttributeValue(null, "name");

                    // The name match ignores case, so key "BAL_THEME" matches name="bal_theme",
                    // and the first match wins; its value attribute is returned, which is null if
                    // absent.
                    if (attribute != null && attribute.equalsIgnoreCase(key))
                        return xml.getAttributeValue(null, "value");
                }

                xml.next();
            }

        } catch (XmlPullParserException e) {
            // Parse and read errors are only logged, and the method falls through to return "".
            Log.e(getClass().getSimpleName(), e.toString());
        } catch (IOException e) {
            Log.e(getClass().getSimpleName(), e.toString());
        } finally {
            // Runs on the early return inside the loop as well, so the parser is closed on every
            // path.
            xml.close();
        }

        return result;

    }
}
