package com.mm.android.playmodule.fragment;

/**
 * The live preview chosen when the app's live preview style is not the classic one (style 1). It
 * plays and controls channels like MediaLivePreviewFragment.
 */
public class MediaLivePreviewFragmentNew extends MediaLivePreviewFragment {
}
