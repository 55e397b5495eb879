/*
 * Opens one SQLite database through ORMLite and creates a table for each of the three model
 * classes on first creation. A single helper is shared by the whole process. DAOs get it through
 * the synchronized getHelper, so all of them use the same connection source.
 */
package com.ralsadex.weather.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralsadex.weather.logic.model.AnimationInfo;
import com.ralsadex.weather.logic.model.CityInfo;
import com.ralsadex.weather.utils.download.DownloadInfo;

import java.sql.SQLException;

/**
 * One database for the saved cities, the downloaded animations and the download progress.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "weather.db";
    /**
     * Raising this makes Android call onUpgrade instead of onCreate for databases that already
     * exist on a device.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * onCreate creates the tables in this order. Adding a class here only affects databases
     * created afterwards.
     */
    private static final Class<?>[] TABLES = {CityInfo.class, AnimationInfo.class, DownloadInfo.class};

    private static DatabaseHelper sInstance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The first caller creates the helper. Later callers get the same instance whatever context
     * they pass.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (sInstance == null) {
            // Keeps the application context rather than the caller's, so the helper does not hold
            // on to an activity.
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // A table that cannot be created aborts database creation instead of leaving a partial
            // schema.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
