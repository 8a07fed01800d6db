/*
 * Volley disk cache capped at 10 * 1024 * 1024 bytes, which loads its directory when constructed.
 */
package com.lanlaza.app.assetlibrary.network;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

public class DiskCache extends DiskBasedCache {
    public DiskCache(File rootDirectory) {
        super(rootDirectory, 10 * 1024 * 1024);
        this.initialize();
    }
}
