package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.View;

import com.lanlaza.app.assetlibrary.asset.DownloadInfo;

/**
 * Click handler that binds a DownloadInfo at creation, so every click acts on that asset; forwards
 * it and the view to AssetDetailActivity.onCancelClick.
 */
final class AssetDetailCancelClickListener implements View.OnClickListener {
    private final AssetDetailActivity activity;
    private final DownloadInfo downloadInfo;

    private AssetDetailCancelClickListener(AssetDetailActivity activity, DownloadInfo downloadInfo) {
        this.activity = activity;
        this.downloadInfo = downloadInfo;
    }

    public static View.OnClickListener create(AssetDetailActivity activity, DownloadInfo downloadInfo) {
        return new AssetDetailCancelClickListener(activity, downloadInfo);
    }

    @Override
    public void onClick(View view) {
        this.activity.onCancelClick(this.downloadInfo, view);
    }
}
