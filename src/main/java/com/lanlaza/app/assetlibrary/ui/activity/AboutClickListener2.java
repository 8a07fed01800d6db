package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.View;

final class AboutClickListener2 implements View.OnClickListener {

    private final AboutActivity activity;

    private AboutClickListener2(final AboutActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final AboutActivity activity) {
        return new AboutClickListener2(activity);
    }

    @Override
    public void onClick(final View view) {
        // The clicked view is passed on to goToPrivacy.
        activity.goToPrivacy(view);
    }

}
