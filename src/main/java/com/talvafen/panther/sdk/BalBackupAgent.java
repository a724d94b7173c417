/*
 * Backs up and restores the favorite tracks and albums held in the database by carrying them as
 * JSON inside a shared-preferences file. On backup, both tables are read through their DAOs and
 * serialized with Gson into two keys of that file, and then the registered preferences helper
 * saves the file. On restore, the helper first puts the file back, then both tables are emptied
 * and refilled from the JSON, each row stamped with the current time.
 */
package com.talvafen.panther.sdk;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;

import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem;
import com.talvafen.panther.sdk.db.Album;
import com.talvafen.panther.sdk.db.AlbumsDao;
import com.talvafen.panther.sdk.db.FavoritesDao;
import com.talvafen.panther.sdk.db.FavoritesDb;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BalBackupAgent extends BackupAgentHelper {

    // A key to uniquely identify the set of backup data
    private static final String PREFS_BACKUP_KEY = "prefs";
    /**
     * Preferences file that the helper backs up; it also carries the JSON snapshots written under
     * the two keys below.
     */
    private static final String FAVORITES_PREFS_KEY = "favorites_preferences";
    private static final String FAVORITES_JSON_KEY = "favorites_json_preferences";
    private static final String ALBUM_JSON_KEY = "album_json_preferences";

    // Allocate a helper and add it to the backup agent
    @Override
    public void onCreate() {
        SharedPreferencesBackupHelper prefs =
                new SharedPreferencesBackupHelper(this, FAVORITES_PREFS_KEY);

        // Registering under this key lets super.onRestore route the saved prefs entity back to
        // this helper.
        addHelper(PREFS_BACKUP_KEY, prefs);
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
                         ParcelFileDescriptor newState) throws IOException {
        FavoritesDao favoritesDao = FavoritesDb.Companion.getDatabase(this).getFavoritesDao();
        ArrayList<TrackListItem> favoritesList = new ArrayList<>(favoritesDao.getAllFavorites());
        Gson gson = new Gson();
        String jsonFavoritesList = gson.toJson(favoritesList);
        SharedPreferences prefs = getSharedPreferences(FAVORITES_PREFS_KEY, MODE_PRIVATE);
        prefs.edit().putString(FAVORITES_JSON_KEY, jsonFavoritesList).apply();

        AlbumsDao albumsDao = FavoritesDb.Companion.getDatabase(this).getAlbumsDao();
        ArrayList<Album> albums = new ArrayList<>(albumsDao.getAllAlbums());
        String json = gson.toJson(albums);
        prefs.edit().putString(ALBUM_JSON_KEY, json).apply();

        // Must run after the JSON is written, since the helper saves the prefs file at this point.
        super.onBackup(oldState, data, newState);
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode,
                          ParcelFileDescriptor newState) throws IOException {
        // The prefs helper registered under "prefs" first puts the backed-up favorites_preferences
        // file in place, so the JSON read below is the backup's.
        super.onRestore(data, appVersionCode, newState);

        FavoritesDao favoritesDao = FavoritesDb.Companion.getDatabase(this).getFavoritesDao();
        // Tables are emptied before the JSON is parsed, so a missing or unreadable snapshot leaves
        // them empty rather than keeping old rows.
        favoritesDao.deleteAllRecords();

        SharedPreferences prefs = getSharedPreferences(FAVORITES_PREFS_KEY, MODE_PRIVATE);
        // A missing key yields "", for which Gson returns null; the loop then throws and the catch
        // below swallows it.
        String jsonFavoritesList = prefs.getString(FAVORITES_JSON_KEY, "");

        AlbumsDao albumsDao = FavoritesDb.Companion.getDatabase(this).getAlbumsDao();
        albumsDao.deleteAllRecords();
        String jsonAlbum = prefs.getString(ALBUM_JSON_KEY, "");

        try {
            Gson gson = new Gson();
            Type favoritesType = new TypeToken<List<TrackListItem>>(){}.getType();
            ArrayList<TrackListItem> favoritesData = gson.fromJson(jsonFavoritesList, favoritesType);

            // Items are inserted one by one, so if an insert throws partway, the rows already
            // inserted stay.
            for (TrackListItem item : favoritesData) {
                item.setLast_date_added(System.currentTimeMillis());
                favoritesDao.insert(item);
            }
        } catch (Exception ignore){
        }

        // A separate try means a failure in favorites does not stop albums from being restored.
        try {
            Gson gson = new Gson();
            Type albumType = new TypeToken<List<Album>>(){}.getType();
            ArrayList<Album> albumData = gson.fromJson(jsonAlbum, albumType);

            for (Album item : albumData) {
                item.setLast_date_added(System.currentTimeMillis());
                albumsDao.insert(item);
            }
        } catch (Exception ignore){
        }
    }
}
