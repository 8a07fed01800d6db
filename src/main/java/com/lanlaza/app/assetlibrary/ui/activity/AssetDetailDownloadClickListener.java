package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.View;

import com.lanlaza.app.assetlibrary.asset.DownloadInfo;

/**
 * Click handler that binds a DownloadInfo at creation, so every click acts on that asset; forwards
 * it and the view to AssetDetailActivity.onCancelClick.
 */
final class AssetDetailDownloadClickListener implements View.OnClickListener {
    private final AssetDetailActivity activity;
    private final DownloadInfo assetInfo;

    private AssetDetailDownloadClickListener(AssetDetailActivity activity, DownloadInfo assetInfo) {
        this.activity = activity;
        this.assetInfo = assetInfo;
    }

    public static View.OnClickListener create(AssetDetailActivity activity, DownloadInfo assetInfo) {
        return new AssetDetailDownloadClickListener(activity, assetInfo);
    }

    @Override
    public void onClick(View view) {
        this.activity.onCancelClick(this.assetInfo, view);
    }
}
