/*
 * Stand-in for the vendor app's asset service (outside this project), which the store binds with
 * the action com.lanlaza.nexeditorsdk.service.bind to install assets into the vendor app. It keeps
 * the installed list, writes the streamed package files under <filesDir>/vendor_assets, refuses to
 * install over an installed asset, uninstalls, and keeps what the store sends through query.
 */
package com.lanlaza.nexeditorsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.lanlaza.asset.ipc.AssetConnectionCallback;
import com.lanlaza.asset.ipc.AssetDataCallback;
import com.lanlaza.asset.ipc.AssetInstallCallback;
import com.lanlaza.asset.ipc.AssetService;
import com.lanlaza.asset.ipc.AssetUninstallCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class nexAssetService extends Service {

    /**
     * Installed assets by index, each in the JSON form the store reads (index, id, assetName,
     * categoryName, thumbUrl, installedTime, expireTime, sdkLevel, assetVersion).
     */
    public final Map<Integer, JSONObject> installed = new LinkedHashMap<>();
    /**
     * What query sent, keyed "what:arg1": 0 = featured list JSON of an asset type, 1 = Base64
     * thumbnail of an asset index.
     */
    public final Map<String, String> queried = new HashMap<>();
    private final Map<Integer, String> connected = new HashMap<>();

    private final AssetService.Stub binder = new AssetService.Stub() {
        @Override
        public void registerDataCallback(AssetDataCallback callback) throws RemoteException {
            String json;
            synchronized (installed) {
                json = installed.isEmpty() ? null : new JSONArray(installed.values()).toString();
            }
            callback.onData(json);
        }

        @Override
        public void connect(int assetIndex, String thumbnail, String assetInfo, AssetConnectionCallback callback) throws RemoteException {
            connected.put(assetIndex, assetInfo);
            packageFile(assetIndex).delete();
            callback.onResult(assetIndex);
        }

        @Override
        public void install(int assetIndex, String data, int length, long totalSize, AssetInstallCallback callback) throws RemoteException {
            File file = packageFile(assetIndex);
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                out.write(Base64.decode(data, Base64.DEFAULT), 0, length);
            } catch (IOException | IllegalArgumentException e) {
                callback.onError(assetIndex, e.toString());
                return;
            }
            callback.onProgress(assetIndex, (int) file.length(), (int) totalSize);
            if (file.length() == totalSize) {
                try {
                    JSONObject info = new JSONObject(connected.remove(assetIndex));
                    JSONObject item = new JSONObject()
                            .put("index", assetIndex)
                            .put("id", info.optString("asset_id"))
                            .put("assetName", info.optString("title"))
                            .put("categoryName", info.optString("category_aliasName"))
                            .put("thumbUrl", info.optString("thumbnail_path_s"))
                            .put("installedTime", System.currentTimeMillis())
                            .put("expireTime", info.optLong("expire_time"))
                            .put("sdkLevel", info.optInt("asset_sversion"))
                            .put("assetVersion", info.optInt("asset_version"));
                    synchronized (installed) {
                        if (installed.containsKey(assetIndex)) {
                            callback.onError(assetIndex, "asset " + assetIndex + " is already installed");
                            return;
                        }
                        installed.put(assetIndex, item);
                    }
                } catch (JSONException | NullPointerException e) {
                    callback.onError(assetIndex, "no asset info for " + assetIndex + ": " + e);
                    return;
                }
                callback.onComplete(assetIndex);
            } else if (file.length() > totalSize) {
                callback.onError(assetIndex, "received " + file.length() + " of " + totalSize + " bytes");
            }
        }

        @Override
        public void uninstall(int assetIndex, AssetUninstallCallback callback) throws RemoteException {
            JSONObject removed;
            synchronized (installed) {
                removed = installed.remove(assetIndex);
            }
            if (removed == null) {
                callback.onError(assetIndex, "asset " + assetIndex + " is not installed");
            } else {
                packageFile(assetIndex).delete();
                callback.onComplete(assetIndex);
            }
        }

        @Override
        public void query(int what, int arg1, String data) {
            queried.put(what + ":" + arg1, data);
        }
    };

    private File packageFile(int assetIndex) {
        File dir = new File(getFilesDir(), "vendor_assets");
        dir.mkdirs();
        return new File(dir, assetIndex + ".zip");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
