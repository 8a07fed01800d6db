/*
 * Sends each refreshed Firebase instance token to the asset store server through
 * AssetStoreSession's registerGcmID task. A successful registration is only logged. On failure the
 * instance ID is deleted on a separate thread, and any error from that deletion is logged.
 */
package com.lanlaza.app.assetstore.tinno.global.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.response.BaseResponse;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

import java.io.IOException;

public class InstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        // getToken can return null when no token is available yet; the value is passed on
        // unchanged.
        String token = FirebaseInstanceId.getInstance().getToken();

        registerToken(token);
    }

    private void registerToken(String token) {

        AssetStoreSession.getInstance(this)
                .registerGcmID( token )
                .onResultAvailable(new ResultTask.OnResultAvailableListener<BaseResponse>() {
                    @Override
                    public void onResultAvailable(ResultTask<BaseResponse> task, Task.Event event, BaseResponse result) {
                        onGcmRegistered(task, event, result);
                    }

                    // Helper inside the anonymous listener, reached only from onResultAvailable;
                    // it logs completion and ignores the result.
                    public void onGcmRegistered(ResultTask< BaseResponse > task, Task.Event event, BaseResponse result) {
                        // registering push id success
                        Log.i("InstanceIDService", "registerGcm complete");
                    }
                }).onFailure(new Task.OnFailListener() {
            @Override
            public void onFail(Task task, Task.Event event, Task.TaskError error) {
                // register push id failure
                Log.i("InstanceIDService", "registerGcm failure");
                // deleteInstanceId blocks on network I/O and throws IOException, so it runs on a
                // new thread rather than in the failure callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FirebaseInstanceId.getInstance().deleteInstanceId();
                        } catch ( IOException e ) {
                            Log.e("InstanceIDService", "registerInstanceIdToServer: ", e);
                        }
                    }
                }).start();
            }
        });

    }
}
