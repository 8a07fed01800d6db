// Stand-in for Firebase's instance id service base class: onTokenRefresh is called when the push
// token changes (by whoever plays Firebase's part here).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
