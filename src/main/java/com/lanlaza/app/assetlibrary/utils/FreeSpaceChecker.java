/*
 * Estimates the free bytes for a path that may not exist yet. It walks up to the nearest existing
 * ancestor and queries that filesystem with StatFs.
 */
package com.lanlaza.app.assetlibrary.utils;

import android.os.StatFs;
import android.util.Log;

import java.io.File;

public final class FreeSpaceChecker {
    public static long getFreeSpace(File path) {
        // Returned unchanged when no ancestor exists or StatFs rejects the path, so any size
        // comparison against it then passes.
        long freeSpace = Long.MAX_VALUE;
        File file = path;

        while(file != null && !file.exists()) {
            file = file.getParentFile();
        }

        if (file != null) {
            try {
                StatFs stat = new StatFs(file.getAbsolutePath());
                // One block is held back. For example, 1000 available blocks of 4096 bytes give
                // 999 × 4096 = 4,091,904 bytes.
                freeSpace = (long)(stat.getAvailableBlocks() - 1) * (long)stat.getBlockSize();
            } catch (IllegalArgumentException e) {
                Log.e("FreeSpaceChecker", "KM-1618 : ", e);
            }
        }

        return freeSpace;
    }
}
