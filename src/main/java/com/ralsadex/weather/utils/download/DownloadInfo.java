/*
 * ORMLite table of download progress, with one row per download thread. Each row holds its own
 * generated id, a path value, the thread's id and the bytes that thread has fetched.
 */
package com.ralsadex.weather.utils.download;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * How many bytes one thread of a download has fetched.
 */
@DatabaseTable(tableName = "tb_downloadinfo")
public class DownloadInfo {
    /**
     * A generated key lets one download keep several rows, one for each thread.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Rows are told apart by this value together with thread_id.
     */
    @DatabaseField(columnName = "path")
    private String path;

    /**
     * Thread ids start at 1, matching the keys FileDownloader uses.
     */
    @DatabaseField(columnName = "thread_id")
    private int thread_id;

    /**
     * Bytes fetched within this thread's own range, not an offset into the file.
     */
    @DatabaseField(columnName = "download_length")
    private int download_length;

    public void setPath(String path) {
        this.path = path;
    }

    public int getThread_id() {
        return thread_id;
    }

    public void setThread_id(int thread_id) {
        this.thread_id = thread_id;
    }

    public int getDownload_length() {
        return download_length;
    }

    public void setDownload_length(int download_length) {
        this.download_length = download_length;
    }
}
