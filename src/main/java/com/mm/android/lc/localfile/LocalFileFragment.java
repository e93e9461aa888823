/*
 * Photo and video browser for locally saved media: a two-page pager (page 0 photos, page 1 videos)
 * whose pages are grid fragments built by an inner adapter, under a switchable title bar. Title
 * clicks and back presses go through onCommonTitleClick and onBackPressed, which switch pages,
 * toggle the current grid's select mode and update the title icons to match. When the user leaves
 * a page or the screen while items are present, the time of the first photo or video is written to
 * lastchecktime.txt in that media's directory. MediaDataManager is refreshed when the fragment is
 * first set up and on each later resume.
 */
package com.mm.android.lc.localfile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.widget.CommonSwitchTitle;
import com.mm.android.lcbridgemodule.converter.MediaDataManager;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.downloadmanager.ui.DownloadManagerActivity;
import com.mm.android.playmodule.ui.HackyViewPager;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Serves as listener for pager page changes, title clicks, and the selection and mode changes
 * reported by the grid fragments.
 */
public class LocalFileFragment extends BaseFragment implements ViewPager.OnPageChangeListener, CommonSwitchTitle.TitleClickListener, GridLocalFragment.SelectionListener, GridLocalFragment.ModeListener {
    private CommonSwitchTitle titleBar;
    private HackyViewPager viewPager;
    FloatingActionButton downloadFab;
    private TabPagerAdapter2 adapter;
    /**
     * Set in onActivityCreated so that the first onResume skips a second refresh.
     */
    private boolean justCreated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_manager_new_fragment, null);
        downloadFab = (FloatingActionButton) view.findViewById(R.id.download_fab);
        downloadFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DownloadManagerActivity.class);
                startActivity(intent);
            }
        });
        titleBar = (CommonSwitchTitle) view.findViewById(R.id.title);
        titleBar.setOnTitleClickListener(this);
        // In the click handling below, position 0 acts as back, 1 and 2 select the photo and video
        // pages, and 3 toggles edit mode.
        titleBar.initView(R.drawable.common_title_back, R.drawable.play_module_common_title_edit_selector, R.string.file_manager_photo, R.string.file_manager_video);
        viewPager = (HackyViewPager) view.findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setLocked(true);
        return view;
    }

    public CommonSwitchTitle getTitle() {
        return titleBar;
    }

    /**
     * The media lists are loaded once here and handed to the adapter. The start page comes from
     * the IS_DEFAULT_SHOW_IMAGE argument: true gives page 0 (photos), false gives page 1 (videos).
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        justCreated = true;
        MediaDataManager.getInstance().refresh();
        ArrayList<String> videoList = MediaDataManager.getInstance().getVideoPaths();
        ArrayList<String> photoList = MediaDataManager.getInstance().getImagePaths();
        adapter = new TabPagerAdapter2(getChildFragmentManager(), videoList, photoList);
        viewPager.setAdapter(adapter);
        int index = 0;
        if (getArguments() != null) {
            boolean isDefalut = getArguments().getBoolean("IS_DEFAULT_SHOW_IMAGE");
            if (isDefalut) {
                index = 0;
            } else {
                index = 1;
            }

        }
        updateTabs(index);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the refresh right after onActivityCreated, which has already done one.
        if (!justCreated) {
            MediaDataManager.getInstance().refresh();
        }
        justCreated = false;
    }

    @Override
    public void onEditEnableChanged(boolean enabled) {
        // The caller's value is overridden whenever the current grid has an adapter: editing is
        // enabled only if that grid holds at least one item.
        if (getCurrentGrid() != null && getCurrentGrid().adapter != null) {
            enabled = getCurrentGrid().adapter.getCount() > 0;
        }
        if (titleBar != null) {
            titleBar.setTitleEnabled(enabled, 3);
        }
    }

    @Override
    public void onCommonTitleClick(int position) {
        switch (position) {
            case 0: {
                // The grid handles the left icon first; the last-check time for that grid's media
                // type is recorded only if the grid still holds items.
                getCurrentGrid().handleBack();
                if (getCurrentGrid().adapter.getCount() != 0) {
                    if (getCurrentGrid() instanceof GridPhotoFragment) {
                        if (adapter.photoPaths.size() > 0) {
                            // The photo time comes from the first entry of the adapter's photo
                            // list, while the video branch reads a fresh list through
                            // getLatestItemTime.
                            writeTextFile(MediaDataManager.getImageDir() + "lastchecktime.txt", MediaDataManager.getPhotoTime(adapter.photoPaths.get(0)));
                        }
                    } else {
                        writeTextFile(MediaDataManager.getVideoDir() + "lastchecktime.txt", getLatestItemTime());
                    }
                    PreferenceHelper.getInstance(getActivity()).putBoolean("PLAY_LOCAL_VIDEO", false);
                }
                break;
            }
            case 1: {
                // Position 1 switches to page 0 (photos); because the video page is being left,
                // the first video's time is stored.
                UiUtils.setEnabled(true, new View[]{titleBar.getTitleView(1)});
                UiUtils.setEnabled(false, new View[]{titleBar.getTitleView(2)});
                updateTabs(0);
                if (adapter.videoPaths.size() > 0) {
                    writeTextFile(MediaDataManager.getVideoDir() + "lastchecktime.txt", getLatestItemTime());
                }
                getCurrentGrid().refresh();
                break;
            }
            case 2: {
                // Position 2 switches to page 1 (videos) and records the first photo's time, since
                // the photo page is being left.
                updateTabs(1);
                if (adapter.photoPaths.size() > 0) {
                    writeTextFile(MediaDataManager.getImageDir() + "lastchecktime.txt", MediaDataManager.getPhotoTime(adapter.photoPaths.get(0)));
                }
                getCurrentGrid().refresh();
                break;
            }

            case 3: {
                // Edit mode toggles only when the current grid has items. Photo grids then get
                // display flags (true, false) and video grids (false, true).
                if (getCurrentGrid().adapter.getCount() != 0) {
                    setEditMode(!getCurrentGrid().isSelectMode());
                    if (getCurrentGrid() instanceof GridPhotoFragment) {
                        setGridMode(true, false);
                    } else {
                        setGridMode(false, true);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        setEditMode(selectMode);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateTabs(position);
    }

    /**
     * Leaves select mode on the old page before switching, so the title icons and download button
     * do not stay in edit state. The current page's tab is then checked and disabled, so it cannot
     * be clicked again.
     */
    private void updateTabs(int position) {
        if (getCurrentGrid() != null) {
            if (getCurrentGrid().isSelectMode()) {
                setEditMode(false);
            }
        }
        titleBar.setTitleChecked(position == 0, 1);
        titleBar.setTitleChecked(position == 1, 2);
        titleBar.getTitleView(1).setEnabled(position != 0);
        titleBar.getTitleView(2).setEnabled(position != 1);
        viewPager.setCurrentItem(position, true);
        // Wait for the pager to switch before checking the new page's item count
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (titleBar != null && getCurrentGrid() != null && getCurrentGrid().adapter != null)
                    titleBar.setTitleEnabled(getCurrentGrid().adapter.getCount() != 0, 3);
            }
        }, 200);
    }

    /**
     * Entering edit mode swaps the right icon to save and the left icon to cancel-all and hides
     * the download button; leaving restores back, edit and the button. It returns early with no
     * grid, so the icons never change without the grid following.
     */
    private void setEditMode(boolean editMode) {
        if (titleBar == null) {
            return;
        }

        if (getCurrentGrid() == null) {
            return;
        }

        if (editMode) {
            titleBar.setIconRight(R.drawable.play_module_nav_icon_save_selector);
            titleBar.setIconLeft(R.drawable.play_module_nav_icon_cancelall);
            downloadFab.setVisibility(View.GONE);
        } else {
            titleBar.setIconRight(R.drawable.play_module_common_title_edit_selector);
            titleBar.setIconLeft(R.drawable.common_title_back);
            downloadFab.setVisibility(View.VISIBLE);
        }

        getCurrentGrid().setActionMode(editMode);
    }

    private void setGridMode(boolean left, boolean right) {
        if (getCurrentGrid() == null) {
            return;
        }

        getCurrentGrid().setDisplayFlags(left, right);
    }

    /**
     * The current grid is whichever fragment the adapter last made primary, so this is null until
     * the pager first sets one.
     */
    public GridLocalFragment getCurrentGrid() {
        return adapter == null ? null : adapter.getPrimaryFragment();
    }

    /**
     * When the photo grid is primary, the cast inside getVideoFragment fails; the exception is
     * caught and null is returned.
     */
    public GridVideoFragment getVideoGrid() {
        return adapter == null ? null : adapter.getVideoFragment();
    }

    /**
     * Clears PLAY_LOCAL_VIDEO and records the current grid's last-check time if it has items. In
     * select mode, back only leaves select mode and returns true; otherwise it finishes the host
     * activity.
     */
    @Override
    public boolean onBackPressed() {
        PreferenceHelper.getInstance(getActivity()).putBoolean("PLAY_LOCAL_VIDEO", false);
        if (getCurrentGrid().adapter != null && getCurrentGrid().adapter.getCount() > 0) {
            if (getCurrentGrid() instanceof GridPhotoFragment) {
                setGridMode(true, false);
                if (adapter.photoPaths.size() > 0) {
                    writeTextFile(MediaDataManager.getImageDir() + "lastchecktime.txt", MediaDataManager.getPhotoTime(adapter.photoPaths.get(0)));
                }
            } else {
                setGridMode(false, true);
                writeTextFile(MediaDataManager.getVideoDir() + "lastchecktime.txt", getLatestItemTime());
            }
        }

        if (getCurrentGrid().isSelectMode()) {
            setEditMode(false);
            return true;
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return super.onBackPressed();
        }
    }

    @Override
    public void onSelectAllChanged(boolean all) {
        // The left icon offers the opposite action: cancel-all when everything is selected,
        // select-all otherwise.
        titleBar.setIconLeft(all ? R.drawable.play_module_nav_icon_cancelall : R.drawable.play_module_nav_icon_selectall);
    }

    /**
     * Pager adapter that manages the two grids as child fragments: one transaction is gathered
     * across instantiateItem and destroyItem calls and committed in finishUpdate. Fragments are
     * looked up by the tag "LocalFileFragment:<position>" and reattached when found, so a page's
     * grid survives being scrolled away. saveState returns null, so the adapter keeps no state of
     * its own.
     */
    private class TabPagerAdapter2 extends PagerAdapter {
        private final FragmentManager fragmentManager;
        private FragmentTransaction curTransaction = null;
        private Fragment curFragment = null;
        private ArrayList<String> videoPaths;
        private ArrayList<String> photoPaths;

        public TabPagerAdapter2(FragmentManager fragmentManager, ArrayList<String> videoPaths, ArrayList<String> photoPaths) {
            this.fragmentManager = fragmentManager;
            this.videoPaths = videoPaths;
            this.photoPaths = photoPaths;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        public Fragment createFragment(int position) {
            GridLocalFragment fragment;
            // Page 1 is the video grid; any other position builds the photo grid.
            if (position == 1) {
                fragment = GridVideoFragment.newInstance(getActivity(), videoPaths, LocalFileFragment.this);
            } else {
                fragment = GridPhotoFragment.newInstance(getActivity(), photoPaths, LocalFileFragment.this);
            }
            fragment.setModeListener(LocalFileFragment.this);
            return fragment;
        }

        public GridLocalFragment getPrimaryFragment() {
            return (GridLocalFragment) curFragment;
        }

        public GridVideoFragment getVideoFragment() {
            try {
                return (GridVideoFragment) curFragment;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (curTransaction == null) {
                curTransaction = fragmentManager.beginTransaction();
            }

            final String name = fragmentTag(position);
            Fragment fragment = fragmentManager.findFragmentByTag(name);
            // A fragment that destroyItem detached earlier is still in the manager under its tag,
            // so it is attached again instead of being rebuilt.
            if (fragment != null) {
                curTransaction.attach(fragment);
            } else {
                fragment = createFragment(position);
                curTransaction.add(container.getId(), fragment, name);
            }
            // Pages other than the primary one start hidden; setPrimaryItem later turns the chosen
            // one on.
            if (fragment != curFragment) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (curTransaction == null) {
                curTransaction = fragmentManager.beginTransaction();
            }

            // The fragment is detached, not removed, so it stays in the manager under its tag for
            // reattaching.
            curTransaction.detach((Fragment) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // curFragment is what getPrimaryFragment returns; only the primary fragment keeps its
            // menu and user-visible hint on.
            if (fragment != curFragment) {
                if (curFragment != null) {
                    curFragment.setMenuVisibility(false);
                    curFragment.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                curFragment = fragment;
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (curTransaction != null) {
                // Committing with state loss lets the pager update even after the host has saved
                // its state. Executing pending transactions at once attaches the fragment views,
                // so isViewFromObject can match them.
                curTransaction.commitAllowingStateLoss();
                curTransaction = null;
                fragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return ((Fragment) o).getView() == view;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable p, ClassLoader loader) {
        }

        private String fragmentTag(int pos) {
            return "LocalFileFragment:" + pos;
        }
    }


    /**
     * Overwrites the file at path with str (append is false). I/O failures are printed and
     * swallowed, so callers never learn whether the write succeeded.
     */
    public void writeTextFile(String path, String str) {
        FileWriter fw = null;
        try {
            fw = new FileWriter(path, false);
            fw.write(str);
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the time of the first path in a freshly fetched video list as a string, or an empty
     * string when there are no videos; it does not read the adapter's videoPaths.
     */
    public String getLatestItemTime() {
        ArrayList<String> mediaPaths = MediaDataManager.getInstance().getVideoPaths();
        return mediaPaths.size() > 0 ? String.valueOf(MediaDataManager.getVideoTime(mediaPaths.get(0))) : "";
    }


}
