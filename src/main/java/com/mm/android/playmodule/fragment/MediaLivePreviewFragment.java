package com.mm.android.playmodule.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.corridormode.CorridorLivePreviewFragment;

/**
 * Live preview of one channel ("CHANNEL_UUID") or a list of channels ("CHANNEL_UUID_ARRAY") in
 * the landscape 16:9 window. Playing, talk, snapshot, recording, sound, password entry and the
 * share and settings entries are the live preview's own (CorridorLivePreviewFragment, through
 * ChannelPlayPresenter); only the page layout differs from the corridor one.
 */
public class MediaLivePreviewFragment extends CorridorLivePreviewFragment {

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_module_fragment_live_preview_layout, null);
    }
}
