package com.lanlaza.app.assetlibrary.asset;

/**
 * State of one DownloadTask: 0 waiting in the queue, 16 running, 1 ended.
 */
class DownloadStatus {
    volatile int state;
    private volatile int percent;

    int getPercent() {
        return percent;
    }

    void setPercent(int percent) {
        this.percent = percent;
    }
}
