/*
 * Runs one download for a DownloadInfo as an AsyncTask. onPreExecute tells the listener on the
 * main thread that the task begins. doInBackground then opens the URL with 30-second timeouts,
 * requires HTTP 200, checks free space against the reported length and copies the body into the
 * destination file in 8 KB chunks. Progress is published only when the whole percentage changes.
 * The background step returns a DownloadError carrying one of the codes from its javadoc, or null
 * on success, and onPostExecute or onCancelled turns that into a single listener call. A
 * DownloadStatus with volatile fields lets other threads read the state and percent while the
 * download runs.
 */
package com.lanlaza.app.assetlibrary.asset;

import android.os.AsyncTask;

import com.lanlaza.app.assetlibrary.utils.FreeSpaceChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

/**
 * Fetches the package file of one DownloadInfo with an HTTP GET into its destination file. The
 * listener hears the start, the progress, and the end on the main thread.
 */
class DownloadTask extends AsyncTask<Void, Long, DownloadError> {
    private final DownloadInfo info;
    private final DownloadTaskListener listener;
    /**
     * state is set to 16 on the worker thread and to 1 on the main thread, and percent is written
     * by the worker. The volatile fields make these writes visible to readers on any thread.
     */
    private final DownloadStatus status = new DownloadStatus();

    DownloadTask(DownloadInfo info, DownloadTaskListener listener) {
        this.info = info;
        this.listener = listener;
    }

    DownloadStatus getDownloadStatus() {
        return status;
    }

    @Override
    protected void onPreExecute() {
        // The task passes itself along with its info, so the listener can keep hold of the running
        // task before any network work starts.
        listener.onDownloadFinished(this, info);
    }

    @Override
    protected DownloadError doInBackground(Void... voids) {
        // Until this line state keeps its default of 0, so a task still waiting in the executor
        // reads as queued.
        status.state = 16;
        HttpURLConnection connection;
        try {
            // toURL throws IllegalArgumentException for a URI that is not absolute and
            // MalformedURLException, an IOException, for an unknown scheme. Both end as code 33.
            connection = (HttpURLConnection) info.getDownloadUri().toURL().openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.connect();
        } catch (SocketTimeoutException e) {
            return new DownloadError(35, e);
        } catch (IOException | IllegalArgumentException e) {
            return new DownloadError(33, e);
        }
        try {
            int responseCode = connection.getResponseCode();
            // Any status other than 200, including 206 or 404, becomes code 34, and no body is
            // read.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return new DownloadError(34, new IOException("HTTP " + responseCode + " for " + info.getDownloadUri()));
            }
            // getContentLengthLong returns -1 when the server sends no length, so only a known
            // size is stored on the info.
            long size = connection.getContentLengthLong();
            if (size >= 0) {
                info.setDownloadContentSize(size);
            }
            File destination = info.getDestinationFile();
            // A 50,000,000-byte file with 40,000,000 bytes free gives code 32. With an unknown
            // size of -1 the comparison passes for any free space, so this check only guards
            // downloads of known length.
            if (FreeSpaceChecker.getFreeSpace(destination) < size) {
                return new DownloadError(32, new IOException("no free space for " + size + " bytes"));
            }
            // FileOutputStream truncates an existing destination file. Try-with-resources closes
            // both streams before the finally block disconnects.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[8192];
                long total = 0;
                long reported = 0;
                int read;
                while ((read = in.read(buffer)) > 0) {
                    // Cancellation is checked once per chunk. Returning here leaves the bytes
                    // already written in the destination file, and AsyncTask then calls
                    // onCancelled instead of onPostExecute.
                    if (isCancelled()) {
                        return null;
                    }
                    out.write(buffer, 0, read);
                    total += read;
                    // Integer division gives whole percentages. For a 1,000,000-byte file, 8,192
                    // bytes give 0 and nothing is published, while 16,384 bytes give 1 and the
                    // first report goes out. With an unknown or zero size the value stays 0, so no
                    // progress is ever published.
                    int percent = size > 0 ? (int) (total * 100 / size) : 0;
                    if (percent != status.getPercent()) {
                        status.setPercent(percent);
                        // The three values are the bytes since the last report, the total so far
                        // and the percent as a long, in the order onProgressUpdate unpacks them.
                        publishProgress(total - reported, total, (long) percent);
                        reported = total;
                    }
                }
            }
        } catch (SocketTimeoutException e) {
            return new DownloadError(35, e);
        } catch (IOException e) {
            return new DownloadError(36, e);
        } finally {
            connection.disconnect();
        }
        // Even after the stream ends without error, the info decides whether the file is whole. A
        // file it rejects gives code 64.
        if (!info.isDownloadComplete()) {
            return new DownloadError(64, new IOException("incomplete file " + info.getDestinationPath()));
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        // This runs on the main thread and narrows the percent back to an int.
        listener.onDownloadProgress(info, values[0], values[1], values[2].intValue());
    }

    @Override
    protected void onPostExecute(DownloadError error) {
        // state becomes 1 on the main thread before the listener runs, on the success path and the
        // error path alike.
        status.state = 1;
        if (error == null) {
            listener.onDownloadSucceeded(info);
        } else {
            listener.onDownloadError(info, error);
        }
    }

    @Override
    protected void onCancelled(DownloadError error) {
        status.state = 1;
        listener.onDownloadCancelled(info);
    }

    interface DownloadTaskListener {
        /**
         * Called when the task starts.
         */
        void onDownloadFinished(DownloadTask task, DownloadInfo info);

        void onDownloadProgress(DownloadInfo info, long downloadedBytesSinceLast, long currentDownloadedByte, int percentage);

        void onDownloadSucceeded(DownloadInfo info);

        void onDownloadCancelled(DownloadInfo info);

        void onDownloadError(DownloadInfo info, DownloadError error);
    }
}
