package com.lanlaza.app.assetlibrary.ui.assetlist;

import com.lanlaza.app.assetlibrary.view.PagerTabContent;

/**
 *
 * An extended AssetListFragment for text effect asset handling.
 */
public class TextEffectFragment extends AssetListFragment implements PagerTabContent {

}
