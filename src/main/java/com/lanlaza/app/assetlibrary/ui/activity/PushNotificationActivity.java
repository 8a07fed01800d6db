/*
 * Acts as a pass-through screen for notification taps. On creation it reads a NotificationMessage
 * extra, routes it by type to an update page, an in-app destination or a system hook, and then
 * finishes at once without animation. Custom messages are routed by URI path and an id query
 * parameter into extras on an intent aimed at the subclass's getActivityClass. All in-app
 * navigation goes through makeLaunchIntent, so a message without sdkPackage starts nothing.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.lanlaza.app.assetlibrary.model.NotificationMessage;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;

/**
 * Abstract because the target activity class is left to subclasses.
 */
public abstract class PushNotificationActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        if (intent != null) {
            // The key is the fully qualified name of NotificationMessage; a sender using any other
            // key yields null, and nothing is dispatched.
            NotificationMessage message = intent.getParcelableExtra(NotificationMessage.class.getName());
            if (message != null) {
                dispatch(message);
            }
        }
        // Runs even when there is no intent or message, so this activity never stays on screen.
        finish();
    }
    /**
     * Checks run in the order update, custom, system, so a message answering true to several goes
     * only to the first; an unknown type is only logged.
     */
    private void dispatch(NotificationMessage message) {
        if (message != null) {
            if (message.isVersionUpdateMessage()) {
                openVersionUpdate(message);
            } else if (message.isCustomMessage()) {
                handleCustom(message);
            } else if (message.isSystemMessage()) {
                onSystemMessage(message);
            } else {
                Log.e("Notification","could not found message type : " + message);
            }
        }
    }

    /**
     * If the uri field is null, or building or starting the ACTION_VIEW intent throws (for example
     * when no app handles it), falls back to LocaleUtils.openUpdatePage.
     */
    protected void openVersionUpdate(NotificationMessage message) {
        if (message != null && message.uri != null) {
            try {
                Intent browser = new Intent(Intent.ACTION_VIEW);
                browser.setData(Uri.parse(message.getUpdateVersionUrl()));
                startActivity(browser);
            } catch (Exception e) {
                Log.e("Notification", "onNewVersionUpdateNotification: ", e);
                LocaleUtils.openUpdatePage(this, null);
            }
        } else {
            Log.e("Notification","update store uri is not exist !!!!!");
            LocaleUtils.openUpdatePage(this, null);
        }
    }
    // Routes a custom message by the last path segment of its URI.
    protected void handleCustom(NotificationMessage message) {
        // A null message or uri falls back to openApp; with a null message that only logs, because
        // makeLaunchIntent returns null.
        if (message != null && message.uri != null) {
            String path = message.getUri().getLastPathSegment();
            Log.i("Notification", "path" + path);
            // A segment matching no case, or none, starts nothing.
            switch (String.valueOf(path)) {
                case "home": {
                    Log.i("Notification", "promotion go to home");
                    goToHome(message);
                    break;
                }
                case "openapp": {
                    Log.i("Notification", "promotion open app");
                    openApp(message);
                    break;
                }
                case "asset" : {
                    try {
                        // An exception from reading id or from goToAsset falls back to plain
                        // openApp instead of leaving the tap unhandled.
                        String id = message.getQueryParameter("id");
                        Log.i("Notification", "promotion go to asset : id " + id);
                        goToAsset(message, id);
                    } catch (Exception e) {
                        Log.e("Notification", "Can not found asset id ", e);
                        openApp(message);
                    }
                    break;
                }
                case "category" : {
                    try {
                        // The id stays a string here; goToCategory parses it.
                        String id = message.getQueryParameter("id");
                        Log.i("Notification", "promotion go to category : id " + id);
                        goToCategory(message, id);
                    } catch (Exception e) {
                        Log.e("Notification", "Can not found asset id ", e);
                        openApp(message);
                    }
                    break;
                }
                case "featured" : {
                    try {
                        String id = message.getQueryParameter("id");
                        Log.i("Notification", "promotion go to featured : id ");
                        goToFeatured(message, id);
                    } catch (Exception e) {
                        Log.e("Notification", "Can not found asset id ", e);
                        openApp(message);
                    }
                    break;
                }
            }
        } else {
            openApp(message);
        }
    }

    /**
     * Empty hook: system messages do nothing unless a subclass overrides it, and the activity
     * still finishes.
     */
    protected void onSystemMessage(NotificationMessage message) {

    }

    /**
     * Each goTo method adds one extra to the launch intent and starts nothing when
     * makeLaunchIntent returns null.
     */
    protected void goToHome(NotificationMessage message) {
        Intent intent = makeLaunchIntent(message);
        if (intent != null) {
            intent.putExtra("AssetStore.intent.home", true);
            startActivity(intent);
        }
    }

    protected void goToAsset(NotificationMessage message, String id) {
        Intent intent = makeLaunchIntent(message);
        if (intent != null) {
            intent.putExtra("AssetStore.intent.extra.AssetID", id);
            startActivity(intent);
        }
    }

    protected void goToCategory(NotificationMessage message, String categoryID) {
        try {
            // Parses before building the intent: "12" is put as int 12, while a null or
            // non-numeric id such as "12a" throws NumberFormatException and falls back to openApp.
            int id = Integer.parseInt(categoryID);

            Intent intent = makeLaunchIntent(message);
            if (intent != null) {
                intent.putExtra("AssetStore.intent.extra.MimeType", id);
                startActivity(intent);
            } else {
                Log.e("Notification","goToCategory: Intent is NULL !!!");
            }
        } catch (Exception e) {
            Log.e("Notification","goToCategory: ", e);
            openApp(message);
        }
    }

    protected void goToFeatured(NotificationMessage message, String featuredID) {
        Intent intent = makeLaunchIntent(message);
        if (intent != null) {
            intent.putExtra("AssetStore.intent.featured.id", featuredID);
            startActivity(intent);
        } else {
            Log.e("Notification","goToFeatured: Intent is NULL !!!");
        }
    }

    protected void openApp(NotificationMessage message) {
        Intent intent = makeLaunchIntent(message);
        if (intent != null) {
            startActivity(intent);
        } else {
            Log.e("Notification","openApp: Intent is NULL !!!");
        }
    }

    /**
     * Builds an explicit intent for the subclass's target, restricted to sdkPackage, with
     * from.push set to true on every launch. A null message or sdkPackage returns null, and every
     * caller checks for it.
     */
    protected Intent makeLaunchIntent(NotificationMessage message) {
        Intent intent = null;
        if (message != null && message.sdkPackage != null) {
            intent = new Intent(this,getActivityClass());
            intent.putExtra("AssetStore.intent.extra.from.push", true);
            intent.setPackage(message.sdkPackage);
        } else {
            Log.e("Notification", "makeLaunchActivityIntent: notification's sdkPackage is NULL !!!" + message);
        }
        return intent;
    }

    /**
     * Target activity for every launch intent built here.
     */
    protected abstract Class<? extends BaseAssetActivity> getActivityClass();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Passing 0, 0 removes the close transition, which also covers the finish call in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
