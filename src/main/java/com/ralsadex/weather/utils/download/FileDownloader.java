/*
 * Downloads a file in parallel and can resume it after an interruption. The constructor asks the
 * server for the size, creates the save directory, and loads or resets per-thread byte counts
 * through DownloadThreadHelper. startDownload sizes the file, splits it into equal ranges and
 * starts one thread per range. It then polls every 100 ms to save the counts and notify the
 * listener. mThreadData is shared: each fetch thread writes only its own key, and the polling loop
 * reads the whole map.
 */
package com.ralsadex.weather.utils.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads a file into saveDir under the last part of its URL, in ranges fetched by several
 * threads at once. What each thread has fetched is kept through DownloadThreadHelper, so a download
 * that stopped goes on where it was. The listener hears the bytes done so far.
 */
public class FileDownloader {
    /**
     * Milliseconds for both connecting and reading, on the size probe and on every range request.
     */
    private static final int TIMEOUT = 10 * 1000;
    /**
     * Milliseconds each join waits. One polling pass can take up to mThreadNum times this before
     * progress is reported.
     */
    private static final int PROGRESS_INTERVAL = 100;

    private final DownloadThreadHelper mThreadHelper;
    private final String mUrl;
    private final int mThreadNum;
    private final File mSaveFile;
    private final int mFileSize;
    /**
     * Bytes fetched by each thread, keyed by thread id from 1.
     */
    private final Map<Integer, Integer> mThreadData = new ConcurrentHashMap<>();
    /**
     * True when the saved counts are reused instead of restarting from zero.
     */
    private boolean mIsResumed;
    private DownloadProgressListener mListener;

    public FileDownloader(Context context, String url, int threadNum, File saveDir) throws IOException {
        mThreadHelper = new DownloadThreadHelper(context);
        mUrl = url;
        mThreadNum = threadNum;
        // Only the status and headers of this first request are used. Disconnecting discards the
        // body.
        HttpURLConnection connection = open(url);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            mFileSize = connection.getContentLength();
        } finally {
            connection.disconnect();
        }
        // getContentLength gives -1 when the server sends no length, so an unknown size and an
        // empty file are both rejected.
        if (mFileSize <= 0) {
            throw new IOException("Unknown size of " + url);
        }
        // An existing directory is accepted. Otherwise it must be created, or construction fails.
        if (!saveDir.isDirectory() && !saveDir.mkdirs()) {
            throw new IOException("Cannot make " + saveDir);
        }
        // The file is named after everything behind the last "/", so a URL ending in
        // "scenes/rain.zip" saves as "rain.zip".
        mSaveFile = new File(saveDir, url.substring(url.lastIndexOf('/') + 1));

        Map<Integer, Integer> saved = mThreadHelper.getEveryThreadDownloadLength(url);
        // Resumes only when there is one saved record per thread and the file already has the full
        // size. For example, three saved records with threadNum 4 start fresh.
        mIsResumed = saved.size() == threadNum && mSaveFile.length() == mFileSize;
        if (!mIsResumed) {
            // Dropping old rows keeps counts from an earlier split from mixing with the new ones.
            mThreadHelper.deleteEveryThreadDownloadRecord(url);
            for (int i = 1; i <= threadNum; i++) {
                saved.put(i, 0);
            }
        }
        // Thread ids 1 to threadNum now all have a count, which fetchRange relies on when it reads
        // its starting point.
        mThreadData.putAll(saved);
    }

    public int getFileRawSize() {
        return mFileSize;
    }

    public void setDownloadProgressListener(DownloadProgressListener listener) {
        mListener = listener;
    }

    /**
     * Blocks until every thread has ended and returns the bytes done.
     */
    public int startDownload() {
        try {
            // Setting the length up front lets every thread seek straight into its range. On
            // resume, bytes already written stay in place.
            RandomAccessFile file = new RandomAccessFile(mSaveFile, "rw");
            file.setLength(mFileSize);
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        // A fresh download writes its zeroed counts once here. A resumed one already has its
        // records.
        if (!mIsResumed) {
            mThreadHelper.saveEveryThreadDownloadLength(mUrl, mThreadData);
        }

        // Rounds up, so size 10 with 3 threads gives blocks of 4 and ranges [0,4), [4,8) and
        // [8,10). With size 2 and 3 threads, the third range is [2,2) and its thread returns at
        // once.
        int blockSize = (mFileSize + mThreadNum - 1) / mThreadNum;
        Thread[] threads = new Thread[mThreadNum];
        for (int i = 0; i < mThreadNum; i++) {
            // Ids start at 1 to match the keys in mThreadData and the saved records.
            final int threadId = i + 1;
            final int start = i * blockSize;
            final int end = Math.min(start + blockSize, mFileSize);
            threads[i] = new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchRange(threadId, start, end);
                }
            });
            threads[i].start();
        }

        // Starts at -1, so the first pass always reports, even when nothing is done yet.
        int reported = -1;
        boolean running = true;
        // Loops while any thread is alive. The pass after the last thread ends still runs, so the
        // final count is saved and reported.
        while (running) {
            running = false;
            for (Thread thread : threads) {
                try {
                    thread.join(PROGRESS_INTERVAL);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and returns the total so far. The fetch threads
                    // are not stopped and keep writing.
                    Thread.currentThread().interrupt();
                    return downloadedSize();
                }
                running |= thread.isAlive();
            }
            // Counts are saved on every pass, so an interrupted download can resume from the last
            // pass.
            mThreadHelper.updateEveryThreadDownloadLength(mUrl, mThreadData);
            int done = downloadedSize();
            if (done != reported) {
                reported = done;
                if (mListener != null) {
                    mListener.onDownloadSize(done);
                }
            }
        }
        // Only a complete download drops its records. A short one keeps them, so a later
        // downloader for the same URL and thread count resumes.
        if (reported == mFileSize) {
            mThreadHelper.deleteEveryThreadDownloadRecord(mUrl);
        }
        // Less than getFileRawSize when a range failed or ended early.
        return reported;
    }

    private int downloadedSize() {
        int size = 0;
        for (int length : mThreadData.values()) {
            size += length;
        }
        return size;
    }

    /**
     * Fetches bytes [start + what this thread already has, end) into their place in the file.
     */
    private void fetchRange(int threadId, int start, int end) {
        // On resume, this is what the thread fetched before, so it continues from start plus done.
        int done = mThreadData.get(threadId);
        if (start + done >= end) {
            return;
        }
        HttpURLConnection connection = null;
        RandomAccessFile file = null;
        try {
            connection = open(mUrl);
            // A Range end is inclusive, so start 4, done 1 and end 8 ask for "bytes=5-7".
            connection.setRequestProperty("Range", "bytes=" + (start + done) + "-" + (end - 1));
            // A server that ignores Range answers 200 with the whole file, which would be written
            // at the wrong offset. Only 206 is accepted.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for a range of " + mUrl);
            }
            InputStream in = connection.getInputStream();
            // "rwd" writes file content to storage on each write, so the saved counts do not get
            // ahead of the bytes on disk.
            file = new RandomAccessFile(mSaveFile, "rwd");
            file.seek(start + done);
            byte[] buffer = new byte[8192];
            int read;
            // Each read is capped at the bytes left in the range, so a thread never writes into
            // the next thread's block.
            while (start + done < end && (read = in.read(buffer, 0, Math.min(buffer.length, end - start - done))) != -1) {
                file.write(buffer, 0, read);
                done += read;
                // Published after every write, so the polling loop sees progress while the thread
                // runs.
                mThreadData.put(threadId, done);
            }
        } catch (IOException e) {
            // A failed range ends its thread with the count fetched so far. That count is kept for
            // a later resume.
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only configures timeouts. The request is sent by the first call that needs the response,
     * such as getResponseCode.
     */
    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }
}
