package com.ralsadex.weather.data.database.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.ralsadex.weather.data.database.DatabaseHelper;
import com.ralsadex.weather.logic.model.CityInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * Saved cities. A city's id is its location id followed by its source type (0 located, 1 added),
 * the value the preferences keep as the current city. There is one located city at most, listed
 * first.
 */
public class CityInfoDao {
    private Dao<CityInfo, String> mDao;

    public CityInfoDao(Context context) {
        try {
            mDao = DatabaseHelper.getHelper(context).getDao(CityInfo.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public CityInfo get(String id) {
        try {
            return mDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A new located city replaces the one saved before.
     */
    public void add(CityInfo city) {
        city.setId(city.getLocationId() + city.getSourceType());
        try {
            if (city.getSourceType() == 0) {
                DeleteBuilder<CityInfo, String> deleteBuilder = mDao.deleteBuilder();
                deleteBuilder.where().eq("source_type", 0).and().ne("id", city.getId());
                deleteBuilder.delete();
            }
            mDao.createOrUpdate(city);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(CityInfo city) {
        try {
            mDao.update(city);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(CityInfo city) {
        try {
            mDao.delete(city);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The located city first, then the added cities in the order they were added.
     */
    public List<CityInfo> getCityList() {
        try {
            return mDao.queryBuilder().orderBy("source_type", true).orderByRaw("rowid").query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
