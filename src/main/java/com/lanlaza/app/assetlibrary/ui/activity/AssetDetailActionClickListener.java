package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.View;

import com.lanlaza.app.assetlibrary.asset.DownloadInfo;

/**
 * Click handler that binds a DownloadInfo at creation, so every click acts on that asset; forwards
 * it and the view to AssetDetailActivity.onActionClick.
 */
final class AssetDetailActionClickListener implements View.OnClickListener {
    private final AssetDetailActivity activity;
    private final DownloadInfo downloadInfo;

    private AssetDetailActionClickListener(AssetDetailActivity activity, DownloadInfo downloadInfo) {
        this.activity = activity;
        this.downloadInfo = downloadInfo;
    }

    public static View.OnClickListener create(AssetDetailActivity activity, DownloadInfo downloadInfo) {
        return new AssetDetailActionClickListener(activity, downloadInfo);
    }

    @Override
    public void onClick(View view) {
        this.activity.onActionClick(this.downloadInfo, view);
    }
}
