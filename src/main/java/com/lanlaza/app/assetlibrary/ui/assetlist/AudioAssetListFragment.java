/*
 * Shows audio assets in a vertical list without decoration or side padding, and resumes playback
 * after a state restore. onPause records whether the activity's audio player was playing, then
 * pauses it. onSaveInstanceState stores that flag with the adapter's playing position, and
 * onActivityCreated reads both back. setItems then restarts playback at that position once, after
 * the base class has taken the items. Each adapter built here sends row clicks to openAssetItem.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.adapter.AudioAssetListAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.BaseAssetListAdapter;
import com.lanlaza.app.assetlibrary.view.PagerTabContent;

import java.util.List;

public class AudioAssetListFragment extends AssetListFragment implements PagerTabContent {

    /**
     * -1 means there is no position to resume, and only a restored bundle changes it, so setItems
     * never restarts playback after a plain pause and resume.
     */
    private int playPosition = -1;
    private boolean playStatus = false;

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    @Override
    protected int getHorizontalPadding() {
        return 0;
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected BaseAssetListAdapter createAdapter(List<CategoryItem> resultSet) {
        AudioAssetListAdapter ret;
        ret = new AudioAssetListAdapter(getBaseActivity().getAudioPlayer(), getFragmentManager(), getAssetService(), resultSet, ITrackingEvent.From.LIST);
        ret.setItemClickListener(FragmentItemClickListener.create(this));
        return ret;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Remember whether audio was playing before stopping it
        playStatus = getBaseActivity().getAudioPlayer().isPlaying();
        getBaseActivity().getAudioPlayer().pause();

        if (getAdapter() != null) {
            // Rebinds every row so item views can show the player's paused state.
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("AudioAssetListFragment", "onActivityCreated: "+savedInstanceState);
        if(savedInstanceState != null ) {
            // A bundle saved while the adapter was not an AudioAssetListAdapter lacks these keys,
            // which gives 0 and false, so nothing resumes.
            playPosition = savedInstanceState.getInt("play_position");
            playStatus = savedInstanceState.getBoolean("play_status");
        }
    }

    @Override
    protected void setItems(List<CategoryItem> items) {
        super.setItems(items);
        if (getActivity() != null && playPosition >= 0 && getAdapter() != null && getAdapter() instanceof AudioAssetListAdapter) {
            // Resume playback that was active when the state was saved
            if(playStatus) {
                // Cleared before playing so that a later setItems call, such as a reload, does not
                // restart playback a second time.
                playStatus = false;
                ((AudioAssetListAdapter) getAdapter()).playAt(playPosition);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getAdapter() != null && getAdapter() instanceof AudioAssetListAdapter) {
            // Saves the position the adapter reports as playing, together with the flag last set
            // by onPause, a restore or setItems.
            outState.putInt("play_position", ((AudioAssetListAdapter) getAdapter()).getPlayingPosition());
            outState.putBoolean("play_status", playStatus);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }



}
