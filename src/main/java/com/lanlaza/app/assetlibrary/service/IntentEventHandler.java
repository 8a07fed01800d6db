/*
 * Event listener bound to one intent and its SdkIntentProtocol. Each task event is passed to
 * service.handleIntentEvent together with that pair, with the task and event unchanged.
 */
package com.lanlaza.app.assetlibrary.service;

import android.content.Intent;

import com.lanlaza.app.assetlibrary.config.SdkIntentProtocol;
import com.lanlaza.app.general.task.Task;

final class IntentEventHandler implements Task.OnTaskEventListener {
    private final AssetManageService service;
    private final Intent intent;
    private final SdkIntentProtocol sdkIntentProtocol;

    private IntentEventHandler(AssetManageService service, Intent intent, SdkIntentProtocol sdkIntentProtocol) {
        this.service = service;
        this.intent = intent;
        this.sdkIntentProtocol = sdkIntentProtocol;
    }

    public static Task.OnTaskEventListener create(AssetManageService service, Intent intent, SdkIntentProtocol sdkIntentProtocol) {
        return new IntentEventHandler(service, intent, sdkIntentProtocol);
    }

    @Override
    public void onTaskEvent(Task task, Task.Event event) {
        service.handleIntentEvent(intent, sdkIntentProtocol, task, event);
    }
}
