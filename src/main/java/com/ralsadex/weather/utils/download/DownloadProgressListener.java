package com.ralsadex.weather.utils.download;

/**
 * 下载数据
 *
 */
public interface DownloadProgressListener {
    /**
     * 设置下载大小
     *
     * @param size 下载大小
     */
    void onDownloadSize(int size);
}
