/*
 * Base for asset models that turns a list of per-language strings into a map keyed by normalized
 * language code. One method keeps the titles and the other keeps the descriptions.
 */
package com.lanlaza.app.assetlibrary.model;

import android.text.TextUtils;

import com.lanlaza.app.assetlibrary.network.assetstore.response.data.LangString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseAssetInfo {

    /**
     * Codes are trimmed and lower-cased, so " EN " and "en" share the key "en" and the later entry
     * wins. Entries with a null or empty code are dropped, and a null list gives an empty map.
     */
    public Map<String,String> stringMapFromLangStringTitle(List<LangString> langStringList) {
        Map<String,String> result = new HashMap<String,String>();
        if (langStringList != null) {
            for (LangString langString : langStringList) {
                if ( !TextUtils.isEmpty(langString.language_code) ) {
                    result.put(langString.language_code.trim().toLowerCase(), langString.string_title);
                }
            }
        }
        return result;
    }

    /**
     * Uses the same keying as the title variant but stores each entry's description.
     */
    public Map<String,String> stringMapFromLangStringDesc(List<LangString> langStringList) {
        Map<String,String> result = new HashMap<String,String>();
        if (langStringList != null) {
            for (LangString langString : langStringList) {
                if ( !TextUtils.isEmpty(langString.language_code) ) {
                    result.put(langString.language_code.trim().toLowerCase(), langString.string_desc);
                }
            }
        }
        return result;
    }
}
