package com.lanlaza.app.assetlibrary.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.gson.Gson;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreAssetInfoImpTest {

    @Test
    public void theVendorJsonIsTheWrappedAssetAlsoAfterAParcelHop() throws Exception {
        AssetInfo asset = new Gson().fromJson("{\"idx\":7,\"title\":\"Seven\",\"featured_flag\":[{\"index\":2}],"
                + "\"assetName\":[{\"string_title\":\"Sieben\",\"language_code\":\" DE\"}]}", AssetInfo.class);
        StoreAssetInfoImp info = new StoreAssetInfoImp(asset);
        assertEquals("Sieben", info.getAssetNameMap().get("de"));

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(info, 0);
        parcel.setDataPosition(0);
        StoreAssetInfoImp copy = parcel.readParcelable(StoreAssetInfoImp.class.getClassLoader());
        parcel.recycle();

        JSONObject json = new JSONObject(new Gson().toJson(copy));
        assertEquals(1, json.length());
        assertEquals(7, json.getJSONObject("wrapped").getInt("idx"));
        assertEquals(info, copy);
        assertEquals(true, copy.isNew());
    }
}
