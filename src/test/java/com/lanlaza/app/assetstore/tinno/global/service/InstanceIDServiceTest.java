/*
 * Checks that a refreshed Firebase token is registered with the local store server. When the store
 * cannot be reached, the instance id must be deleted so that a different token is issued. Each
 * test starts with newProcess and a running server.
 */
package com.lanlaza.app.assetstore.tinno.global.service;

import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.waitFor;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper;
import com.lanlaza.stub.store.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstanceIDServiceTest {
    private StoreServer server;

    @Before
    public void startServer() throws Exception {
        StoreServiceTestHelper.newProcess();
        server = StoreServer.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        // failedRegistrationDeletesTheInstanceId stops the server and clears the field itself, so
        // teardown skips it.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void refreshedTokenIsRegisteredWithTheStore() throws Exception {
        Robolectric.setupService(InstanceIDService.class).onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        // Registration is polled for on the server's received tokens rather than checked once.
        waitFor(() -> server.pushTokens.contains(token));
    }

    @Test
    public void failedRegistrationDeletesTheInstanceId() throws Exception {
        server.stop();
        server = null;
        // The token is read before the refresh, so a different token afterwards shows that the
        // instance id was deleted.
        String token = FirebaseInstanceId.getInstance().getToken();
        Robolectric.setupService(InstanceIDService.class).onTokenRefresh();
        waitFor(() -> !token.equals(FirebaseInstanceId.getInstance().getToken()));
    }
}
