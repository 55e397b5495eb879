/*
 * Stores per-thread progress for a multi-threaded download as DownloadInfo rows in an ORMLite
 * table, one row per download path and thread id. Rows are inserted by the save method, changed by
 * the update method, read back as a thread-id-to-length map, and removed by path. The save and
 * update methods each apply their whole map inside one transaction. Every SQLException is printed
 * and swallowed, so callers get no error signal.
 */
package com.ralsadex.weather.utils.download;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.ralsadex.weather.data.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class DownloadThreadHelper {

    private Dao<DownloadInfo, Integer> mDownloadInfoDaoOpe;
    private DatabaseHelper mHelper;

    /**
     * Gets the shared database helper and the DownloadInfo DAO. If this fails, the exception is
     * only printed.
     */
    public DownloadThreadHelper(Context context) {
        try {
            mHelper = DatabaseHelper.getHelper(context);
            mDownloadInfoDaoOpe = mHelper.getDao(DownloadInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存每条线程已下载的文件长度
     *
     * @param path 下载的路径
     * @param map  现在的map集合中包含了每条线程已下载的文件长度
     */
    public void saveEveryThreadDownloadLength(final String path, final Map<Integer, Integer> map) {
        try {
            // One transaction covers the whole map, so an exception from any create rolls back
            // every row inserted in this call.
            TransactionManager.callInTransaction(mHelper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                        DownloadInfo downloadInfo = new DownloadInfo();
                        downloadInfo.setPath(path);
                        downloadInfo.setThread_id(entry.getKey());
                        downloadInfo.setDownload_length(entry.getValue());
                        // create always inserts a new row. Saving the same path twice adds a
                        // second set of rows instead of replacing the first.
                        mDownloadInfoDaoOpe.create(downloadInfo);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取每条线程已下载的文件长度
     *
     * @param path
     * @return
     */
    public Map<Integer, Integer> getEveryThreadDownloadLength(String path) {
        Map<Integer, Integer> threadsMap = new HashMap<>();
        List<DownloadInfo> downloadInfoList = null;
        try {
            // Matches rows on the "path" column only. If the query fails, the list stays null and
            // an empty map is returned.
            downloadInfoList = mDownloadInfoDaoOpe.queryBuilder().where().eq("path", path).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (downloadInfoList != null) {
            for (int i = 0; i < downloadInfoList.size(); i++) {
                // If one thread id has several rows, the later row in query order overwrites the
                // earlier one in the map.
                threadsMap.put(downloadInfoList.get(i).getThread_id(), downloadInfoList.get(i).getDownload_length());
            }
        }
        return threadsMap;
    }

    /**
     * 实时更新每条线程已经下载的文件长度
     *
     * @param path
     * @param map
     */
    public void updateEveryThreadDownloadLength(final String path, final Map<Integer, Integer> map) {
        try {
            // As in the save method, the whole map is applied in one transaction and any failure
            // rolls back all of its updates.
            TransactionManager.callInTransaction(mHelper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                        DownloadInfo downloadInfo = new DownloadInfo();
                        downloadInfo.setPath(path);
                        downloadInfo.setThread_id(entry.getKey());
                        downloadInfo.setDownload_length(entry.getValue());
                        // Each entry gets its own UpdateBuilder that sets download_length where
                        // both path and thread_id match. A thread id with no saved row matches
                        // nothing, so rows must be saved before they can be updated.
                        UpdateBuilder<DownloadInfo, Integer> updateBuilder = mDownloadInfoDaoOpe.updateBuilder();
                        updateBuilder
                                .updateColumnValue("download_length", entry.getValue()).where()
                                .eq("path", path).and().eq("thread_id", entry.getKey());
                        updateBuilder.update();
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据路径删除所有的下载记录
     *
     * @param path
     */
    public void deleteEveryThreadDownloadRecord(String path) {
        try {
            // Deletes every row for the path, across all thread ids.
            DeleteBuilder<DownloadInfo, Integer> deleteBuilder = mDownloadInfoDaoOpe.deleteBuilder();
            deleteBuilder.where().eq("path", path);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
