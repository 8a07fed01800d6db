package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.View;

/**
 * Click handler bound to one AssetLauncher; each click passes the clicked view to
 * AssetLauncher.access$200.
 */
final class MainActivityClickListener implements View.OnClickListener {
    private final AssetLauncher owner;

    private MainActivityClickListener(AssetLauncher assetLauncher) {
        this.owner = assetLauncher;
    }

    public static View.OnClickListener create(AssetLauncher assetLauncher) {
        return new MainActivityClickListener(assetLauncher);
    }

    @Override
    public void onClick(View view) {
        AssetLauncher.access$200(this.owner, view);
    }
}
