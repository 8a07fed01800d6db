package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.View;

/**
 * Click handler bound to one MainActivity; each click passes the clicked view to
 * MainActivity.retrySession.
 */
final class MainActivityClickListener implements View.OnClickListener {
    private final MainActivity owner;

    private MainActivityClickListener(MainActivity activity) {
        this.owner = activity;
    }

    public static View.OnClickListener create(MainActivity activity) {
        return new MainActivityClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        MainActivity.retrySession(this.owner, view);
    }
}
