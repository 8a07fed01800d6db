/*
 * Ties a task's events to one SDK launch. The intent and protocol fixed at creation are forwarded
 * with every event to service.onSdkIntentRequest.
 */
package com.lanlaza.app.assetlibrary.service;

import android.content.Intent;

import com.lanlaza.app.assetlibrary.config.SdkIntentProtocol;
import com.lanlaza.app.general.task.Task;

final class IntentEventRelay implements Task.OnTaskEventListener {
    private final AssetManageService service;
    private final Intent intent;
    private final SdkIntentProtocol sdkIntentProtocol;

    private IntentEventRelay(AssetManageService service, Intent intent, SdkIntentProtocol sdkIntentProtocol) {
        this.service = service;
        this.intent = intent;
        this.sdkIntentProtocol = sdkIntentProtocol;
    }

    public static Task.OnTaskEventListener create(AssetManageService service, Intent intent, SdkIntentProtocol sdkIntentProtocol) {
        return new IntentEventRelay(service, intent, sdkIntentProtocol);
    }

    @Override
    public void onTaskEvent(Task task, Task.Event event) {
        service.onSdkIntentRequest(intent, sdkIntentProtocol, task, event);
    }
}
