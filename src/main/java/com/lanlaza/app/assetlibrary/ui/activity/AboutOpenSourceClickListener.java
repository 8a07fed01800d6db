/*
 * Click listener that holds one AboutActivity and, on each click, passes it and the clicked view
 * to the static AboutActivity.goToOpenSourceList. The private constructor leaves create as the
 * only way to build one.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.View;

final class AboutOpenSourceClickListener implements View.OnClickListener {
    private final AboutActivity activity;

    private AboutOpenSourceClickListener(final AboutActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final AboutActivity activity) {
        return new AboutOpenSourceClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        AboutActivity.goToOpenSourceList(this.activity, v);
    }
}
