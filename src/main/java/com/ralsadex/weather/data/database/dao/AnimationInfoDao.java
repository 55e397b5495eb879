/*
 * Reads and writes weather-scene rows by integer id through ORMLite. The constructor fails hard if
 * the DAO cannot be obtained. Later query and write failures are printed and swallowed.
 */
package com.ralsadex.weather.data.database.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralsadex.weather.data.database.DatabaseHelper;
import com.ralsadex.weather.logic.model.AnimationInfo;

import java.sql.SQLException;

/**
 * The downloaded weather scenes, one row per weather type.
 */
public class AnimationInfoDao {
    private Dao<AnimationInfo, Integer> mDao;

    public AnimationInfoDao(Context context) {
        try {
            // An IllegalStateException here means no instance is created, so every later call can
            // rely on mDao being set.
            mDao = DatabaseHelper.getHelper(context).getDao(AnimationInfo.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null both when no row has this id and when the query fails, so callers cannot tell
     * the two apart.
     */
    public AnimationInfo get(int id) {
        try {
            return mDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Inserts a new row. A failure, such as an id that already exists, is printed and the call
     * returns normally.
     */
    public void add(AnimationInfo info) {
        try {
            mDao.create(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only an existing row with the same id. If no row matches, nothing is written.
     */
    public void update(AnimationInfo info) {
        try {
            mDao.update(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
