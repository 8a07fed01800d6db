package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.View;

final class AboutClickListener implements View.OnClickListener {
    private final AboutActivity activity;

    private AboutClickListener(final AboutActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final AboutActivity activity) {
        return new AboutClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        AboutActivity.onAboutClick(this.activity, v);
    }
}
