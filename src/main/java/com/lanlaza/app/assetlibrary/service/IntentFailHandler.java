/*
 * Failure counterpart for one SDK launch. It keeps the intent and its SdkIntentProtocol and passes
 * them, with the failing task, event and error, to service.handleIntentFail.
 */
package com.lanlaza.app.assetlibrary.service;

import android.content.Intent;

import com.lanlaza.app.assetlibrary.config.SdkIntentProtocol;
import com.lanlaza.app.general.task.Task;

final class IntentFailHandler implements Task.OnFailListener {
    private final AssetManageService service;
    private final Intent intent;
    private final SdkIntentProtocol sdkIntentProtocol;

    private IntentFailHandler(AssetManageService service, Intent intent, SdkIntentProtocol sdkIntentProtocol) {
        this.service = service;
        this.intent = intent;
        this.sdkIntentProtocol = sdkIntentProtocol;
    }

    public static Task.OnFailListener create(AssetManageService service, Intent intent, SdkIntentProtocol sdkIntentProtocol) {
        return new IntentFailHandler(service, intent, sdkIntentProtocol);
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError error) {
        service.handleIntentFail(intent, sdkIntentProtocol, task, event, error);
    }
}
