/*
 * Robolectric tests for SdkIntentProtocol.fromIntent and UISet.fromValueMask. They check how
 * separate intent extras are read, which defaults fill the fields the intent leaves out, and how a
 * bit mask maps to a list of UI sets.
 */
package com.lanlaza.app.assetlibrary.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SdkIntentProtocolTest {

    @Test
    public void readsTheVendorsSeparateExtrasWithDefaults() {
        // The intent carries no SDK level, UI set or launch mode. The asserted values for those
        // fields are therefore what fromIntent supplies on its own, while vendorId is expected to
        // come from the intent's package.
        Intent intent = new Intent("com.lanlaza.app.assetstore.start.application")
                .setPackage("com.vendor.editor")
                .putExtra("AssetStore.intent.extra.ProtocolVersion", 3)
                .putExtra("AssetStore.intent.extra.MarketId", "market-1")
                .putExtra("AssetStore.intent.extra.MimeType", 8)
                .putExtra("AssetStore.intent.extra.MimeTypeExtra", "{\"userSources\":5}");

        SdkIntentProtocol protocol = SdkIntentProtocol.fromIntent(RuntimeEnvironment.getApplication(), intent);

        assertEquals(3, protocol.protocolVersion);
        assertEquals("market-1", protocol.marketId);
        assertEquals("com.vendor.editor", protocol.vendorId);
        assertEquals(8, protocol.mimeType);
        // The user-source count of 5 is expected to be read from the JSON held in the
        // MimeTypeExtra string.
        assertEquals(5, protocol.getUserSources());
        assertEquals(2, protocol.sdkLevel);
        assertEquals("template,bgm,text_style", protocol.getUiSetNames());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, protocol.launchMode);
    }

    @Test
    public void aParcelledProtocolTakesPrecedence() {
        // When a ready-made protocol is stored under the "protocol" extra, the very same object is
        // expected back. The separate MarketId extra and the intent's package are then
        // disregarded.
        SdkIntentProtocol given = new SdkIntentProtocol();
        given.vendorId = "com.vendor.other";
        Intent intent = new Intent().setPackage("com.vendor.editor")
                .putExtra("protocol", given)
                .putExtra("AssetStore.intent.extra.MarketId", "ignored");

        assertSame(given, SdkIntentProtocol.fromIntent(RuntimeEnvironment.getApplication(), intent));
    }

    @Test
    public void uiSetMaskListsItsSetsInCheckOrder() {
        // 0x0209 has three bits set (0x001, 0x008 and 0x200), so three sets are expected, in check
        // order. A mask of 0 gives an empty list, and -1, with every bit set, gives all 13 sets.
        assertEquals(Arrays.asList(UISet.Template, UISet.Audio, UISet.TextEffect), UISet.fromValueMask(0x0209));
        assertEquals(0, UISet.fromValueMask(0).size());
        assertEquals(13, UISet.fromValueMask(-1).size());
    }
}
