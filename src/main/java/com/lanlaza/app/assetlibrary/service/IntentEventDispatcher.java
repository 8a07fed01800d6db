/*
 * Captures the launching intent and its parsed SdkIntentProtocol alongside the service. It
 * forwards each task event to onSdkIntentRequestTaskEvent with both, so the service receives the
 * SDK request that the task event belongs to.
 */
package com.lanlaza.app.assetlibrary.service;

import android.content.Intent;

import com.lanlaza.app.assetlibrary.config.SdkIntentProtocol;
import com.lanlaza.app.general.task.Task;

final class IntentEventDispatcher implements Task.OnTaskEventListener {
    private final AssetManageService service;
    private final Intent intent;
    private final SdkIntentProtocol sdkIntentProtocol;

    private IntentEventDispatcher(AssetManageService service, Intent intent, SdkIntentProtocol sdkIntentProtocol) {
        this.service = service;
        this.intent = intent;
        this.sdkIntentProtocol = sdkIntentProtocol;
    }

    public static Task.OnTaskEventListener create(AssetManageService service, Intent intent, SdkIntentProtocol sdkIntentProtocol) {
        return new IntentEventDispatcher(service, intent, sdkIntentProtocol);
    }

    @Override
    public void onTaskEvent(Task task, Task.Event event) {
        service.onSdkIntentRequestTaskEvent(intent, sdkIntentProtocol, task, event);
    }
}
