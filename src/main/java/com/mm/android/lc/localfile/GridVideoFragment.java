/*
 * Video grid built on GridLocalFragment. It binds a VideoAdapter over the file list given to
 * newInstance or restored from saved state, and uses the same spacing, columns and action-bar
 * layout as the photo grid. A tap plays the video through the host's LocalFileCallback and stores
 * a preference flag. Delete and share turn the selected positions into video paths through
 * MediaDataManager. Deletion is handed to the callback and clears the selection when its handler
 * reports success. Sharing offers one video through a chooser.
 */
package com.mm.android.lc.localfile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.lc.R;
import com.mm.android.lc.localfile.adapter.VideoAdapter;
import com.mm.android.lcbridgemodule.converter.MediaDataManager;
import com.mm.android.mobilecommon.utils.FileUtils2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.File;
import java.util.ArrayList;

public class GridVideoFragment extends GridLocalFragment {

    private String selectedPath;

    public static GridVideoFragment newInstance(Context context, ArrayList<String> selectedFiles,
            GridLocalFragment.SelectionListener selectionListener) {
        GridVideoFragment fragment = new GridVideoFragment();
        fragment.selectedFiles = selectedFiles;
        // The context must implement LocalFileCallback or this cast throws. The base onCreate sets
        // the listener again from the attached activity.
        fragment.setFileListener((LocalFileCallback) context);
        fragment.setSelectionListener(selectionListener);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On recreation the list is read back under the key used by onSaveInstanceState, since the
        // factory is not run.
        if (selectedFiles == null && savedInstanceState != null) {
            selectedFiles = savedInstanceState.getStringArrayList("LOCAL_FILE_INPUT");
        }
        if (selectedFiles != null && getActivity() != null) {
            bindAdapter(new VideoAdapter(getActivity(), selectedFiles));
        }
        // The adapter is bound first because the base onCreate throws when none is bound.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (emptyImage != null) {
            emptyImage.setImageResource(R.drawable.common_defaultpage_novideo);
        }
        if (emptyTip != null) {
            emptyTip.setText(R.string.my_local_no_video);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("LOCAL_FILE_INPUT", selectedFiles);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only button 0 and the base-driven button 1 stay visible.
        actionBar.setButtonVisibility(0, View.VISIBLE);
        actionBar.setButtonVisibility(2, View.GONE);
        actionBar.setButtonVisibility(3, View.GONE);
        // Padding must be in place before applyColumnCount reads it for the width computation.
        applyGridSpacing();
        applyColumnCount(3);
    }

    private void applyGridSpacing() {
        float density = ScreenUtils.getDensity(getActivity());

        // Density 2.75 gives 22 px padding and 13 px spacing, matching getColumnGap.
        gridView.setPadding((int) (density * 8), 0, (int) (density * 8), 0);
        gridView.setHorizontalSpacing((int) (density * 5));
        gridView.setVerticalSpacing((int) (density * 5));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait, including undefined, gets four columns.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyColumnCount(3);
        } else {
            applyColumnCount(4);
        }
    }

    @Override
    protected float getItemWidthScale() {
        return 1f;
    }

    @Override
    protected float getColumnGap() {
        // Truncated like the spacing, so a density of 2.75 gives 13 px rather than 13.75.
        return (int) (5 * ScreenUtils.getDensity(getActivity()));
    }

    @Override
    protected void openItem(int position) {
        // The tapped adapter position indexes MediaDataManager's full video path list, so both
        // must list videos in the same order.
        ArrayList<String> mediaPaths = MediaDataManager.getInstance().getVideoPaths();
        if (mediaPaths != null && mediaPaths.size() != 0) {
            // A position outside the list does nothing at all: no playback, no flag and no display
            // change.
            if (position >= 0 && position < mediaPaths.size()) {
                String str = mediaPaths.get(position);
                if (fileListener != null) {
                    fileListener.playVideo(str);
                }

                // The flag is written even when no file listener is set to play the video.
                PreferenceHelper.getInstance(getActivity()).putBoolean("PLAY_LOCAL_VIDEO", true);
                setDisplayFlags(false, true);
            }
        }
    }

    @Override
    public void onDelete() {
        ProviderFactory.getStatisticsProvider().onEvent("H12_me_MyFiles_RecordEdit_Delete", "H12_me_MyFiles_RecordEdit_Delete");
        // The adapter's selection is turned into file paths here; a null or empty result skips
        // deletion.
        ArrayList<String> mediaPaths = MediaDataManager.getInstance().getSelectedVideoPaths(adapter.getSelection());
        if (mediaPaths != null && mediaPaths.size() != 0) {
            if (fileListener != null) {
                fileListener.deleteFiles(mediaPaths, new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // 11: files deleted
                        if (msg.what == 11) {
                            adapter.setAllSelected(false);
                            adapter.notifyDataSetChanged();
                            if (selectionListener != null) {
                                // Passes the inverse of the current selection mode to the
                                // listener.
                                selectionListener.onSelectModeChanged(!isSelectMode());
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onShare() {
        ProviderFactory.getStatisticsProvider().onEvent("H14_me_MyFiles_RecordEdit_Share", "H14_me_MyFiles_RecordEdit_Share");
        actionBar.animateButton(0, false);
        ArrayList<String> mediaPaths = MediaDataManager.getInstance().getSelectedVideoPaths(adapter.getSelection());
        // Only a single selected video is shared. Its path is kept in selectedPath and converted
        // to a shareable URI by FileUtils2.
        if ((mediaPaths != null) && (mediaPaths.size() == 1)) {
            selectedPath = mediaPaths.get(0);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, FileUtils2.getShareUri(getActivity(), new File(selectedPath)));
            intent.setType("video/*");
            // The send intent is wrapped in a chooser titled with the share string.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.common_share)), 113);
        }
    }

    @Override
    public void onSelectedCountChanged(int count) {
        super.onSelectedCountChanged(count);
        // Button 0 is active only for a single selection, matching onShare.
        actionBar.animateButton(0, count == 1);
    }

    @Override
    public void handleBack() {
        // In selection mode, back flips select-all and updates the parent's left title icon to
        // match. The parent fragment must be a LocalFileFragment, or the cast throws.
        if (isSelectMode()) {
            adapter.setAllSelected(!adapter.isAllSelected());
            LocalFileFragment p = (LocalFileFragment) getParentFragment();
            p.getTitle().setTitleLeft(
                    adapter.isAllSelected() ? R.drawable.play_module_nav_icon_selectall : R.drawable.play_module_nav_icon_cancelall);
            adapter.notifyDataSetChanged();
        } else {
            // Outside selection mode, back closes the host activity if one is still attached.
            finishActivity();
        }
    }

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
