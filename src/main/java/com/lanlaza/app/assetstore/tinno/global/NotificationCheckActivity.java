package com.lanlaza.app.assetstore.tinno.global;

import com.lanlaza.app.assetlibrary.ui.activity.BaseAssetActivity;
import com.lanlaza.app.assetlibrary.ui.activity.MainActivity;
import com.lanlaza.app.assetlibrary.ui.activity.PushNotificationActivity;

/**
 * Opened by a tap on a push notification: routes its message to the store's main screen.
 */
public class NotificationCheckActivity extends PushNotificationActivity {

    @Override
    protected Class<? extends BaseAssetActivity> getActivityClass() {
        return MainActivity.class;
    }
}
