/*
 * Click listener tied to one AboutActivity; every click calls that activity's goToTermsOfService.
 * The constructor is private, so instances come only from create, which returns a plain
 * View.OnClickListener.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.View;

final class AboutTermsClickListener implements View.OnClickListener {

    private final AboutActivity activity;

    private AboutTermsClickListener(final AboutActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final AboutActivity activity) {
        return new AboutTermsClickListener(activity);
    }

    @Override
    public void onClick(final View view) {
        // The clicked view is passed on to goToTermsOfService.
        activity.goToTermsOfService(view);
    }

}
