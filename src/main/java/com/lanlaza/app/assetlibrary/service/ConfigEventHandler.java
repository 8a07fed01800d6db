/*
 * Holds the service, the parsed SDK protocol and the originating intent for one request. It
 * forwards each task event to service.handleConfigEvent with those values, so the handler receives
 * the launch the event belongs to.
 */
package com.lanlaza.app.assetlibrary.service;

import android.content.Intent;

import com.lanlaza.app.assetlibrary.config.SdkIntentProtocol;
import com.lanlaza.app.general.task.Task;

final class ConfigEventHandler implements Task.OnTaskEventListener {
    private final AssetManageService service;
    private final SdkIntentProtocol sdkIntentProtocol;
    private final Intent intent;

    private ConfigEventHandler(AssetManageService service, SdkIntentProtocol sdkIntentProtocol, Intent intent) {
        this.service = service;
        this.sdkIntentProtocol = sdkIntentProtocol;
        this.intent = intent;
    }

    public static Task.OnTaskEventListener create(AssetManageService service, SdkIntentProtocol sdkIntentProtocol, Intent intent) {
        return new ConfigEventHandler(service, sdkIntentProtocol, intent);
    }

    @Override
    public void onTaskEvent(Task task, Task.Event event) {
        service.handleConfigEvent(sdkIntentProtocol, intent, task, event);
    }
}
