package com.mm.android.playmodule.liveplaybackmix;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.videoview.Direction;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.ParamEvent;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.DeviceSource;
import com.lorreno.videoview.command.SnapPicCommand;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.StatInfo;
import com.mm.android.mobilecommon.entity.TimeRange;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.eventbus.event.ViewEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.VerticalSeekBar;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.handler.WeakActivityHandler;
import com.mm.android.playmodule.liveplaybackmix.model.FavItemList;
import com.mm.android.playmodule.liveplaybackmix.adapter.FavPointRvAdapter;
import com.mm.android.playmodule.liveplaybackmix.dialog.CollectionPointNameDialog;
import com.mm.android.playmodule.liveplaybackmix.entity.FavAdapterItemBean;
import com.mm.android.playmodule.player.PlaybackPage;
import com.mm.android.playmodule.ui.HackyViewPager;
import com.mm.android.playmodule.ui.PanoramaListener;
import com.mm.android.playmodule.ui.PanoramaView;
import com.mm.android.playmodule.ui.Rudder;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.MediaPlayPropertyKey;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * It listens to its own pager to track drag state and refresh the page that becomes current. It
 * also receives the password dialog's confirm and cancel callbacks for encrypted panoramas, and
 * acts as the PanoramaListener for clicks, retries and taps from the panorama view.
 */
public class PanoramaViewFragment extends BaseFragment implements ViewPager.OnPageChangeListener, VideoEncryptInputDialog.OnPasswordInputListener, PanoramaListener {
    /**
     * Argument keys. newInstance writes them, onCreate reads each one only if it is present, and
     * setPanoramaOptions writes them again so the stored arguments match the latest options.
     */
    private static final String ARG_PANORAMA_SUPPORTED = "PANORAMA_SUPPORT";
    private static final String ARG_COLLECTION_POSITION_SUPPORTED = "COLLECTION_POINT_SUPPORT";
    private static final String ARG_TIMED_CRUISE_SUPPORTED = "TIMED_CRUISE_SUPPORT";
    private static final String ARG_SELECTED_WINDOW_ID = "SELECTED_WINID";
    private static final String ARG_VIEW_STATE = "PANORAMA_VIEW_STATE";
    /**
     * The what value used by scheduleProgressQuery and handled in initMessageHandler. arg1 carries
     * the window id and obj carries the raw key used for the build.
     */
    private static final int MSG_QUERY_PROGRESS = 3;
    /**
     * Holds a page layout resource id, not a pager index. switchToPage looks it up in pageLayouts,
     * and a value of 0 passed to newInstance or setPanoramaOptions is replaced by the PTZ layout
     * id.
     */
    private int viewState = 0;
    private int selectedWinId;
    /**
     * The number of pages: 1 for PTZ only, 2 for PTZ plus panorama or favourites, 3 for all three.
     * updatePageMode sets it, and buildPageLayouts and updateTabStates both switch on it.
     */
    private int pageMode;
    private Handler messageHandler;
    private HackyViewPager viewPager;
    private PanoramaPagerAdapter pagerAdapter;
    private PanoramaView panoramaView;
    private VideoEncryptInputDialog encryptDialog;
    private PlaybackPage videoController;
    private PageTypeListener pageTypeListener;
    private boolean timedCruiseSupported;
    private boolean panoramaSupported;
    private boolean collectionPointSupported;
    /**
     * The layout id at index i is the page shown at pager position i. getCount returns its size,
     * and the list is cleared and refilled in place whenever the options change.
     */
    private List<Integer> pageLayouts;
    private RelativeLayout ptzTab;
    private RelativeLayout panoramaTab;
    private RelativeLayout favTab;
    private View bottomView;
    /**
     * Records what the open password dialog is for. 1 means the entered key starts a panorama
     * build, and 0 means it decrypts an already built panorama. onPasswordConfirmed branches on
     * it, and the load callbacks dismiss the dialog only when it is 0.
     */
    private int pendingAction = 1;
    /**
     * Each handler field holds the callback of the latest request of its kind. Before a new
     * request is made, cancle is called on the old handler and the field is replaced.
     */
    private BusinessHandler panoramaUrlCallback;
    private BusinessHandler buildPanoramaCallback;
    private BusinessHandler progressQueryCallback;
    private BusinessHandler resetPanoramaCallback;
    private BusinessHandler ptzCallback;
    private BusinessHandler seekProgressCallback;
    /**
     * Panorama images are cached in memory and on disk, so reloading the same URL for a window can
     * come from the cache.
     */
    private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resizeImage(false).build();
    /**
     * True while the user drags the pager. The tab click handlers ignore clicks while it is set,
     * and onPageSelected and the settling or idle states clear it.
     */
    private boolean pagerScrolling = false;
    private ProgressBar favLoadingBar;
    /**
     * The favourite-page views are assigned only when createPage builds the favourite page, so
     * they stay null in modes without that page, and every use checks for null.
     */
    private TextView favEmptyText;// 收藏点提示
    private RecyclerView favRecyclerView;// 收藏点RecyclerView
    private FavPointRvAdapter favAdapter;
    private RelativeLayout timedCruiseLayout;
    private ImageView favAddView;
    private ImageView favMoreView;

    public PanoramaViewFragment() { }

    /**
     * Builds the callback used for zoom commands and channel syncs. A reply with what 1 and a list
     * of StatInfo stores the first entry's zoom ratio for that device and channel through
     * PlayUtils, and moves the slider when the entry matches the selected window. A ratio of 0.35
     * becomes progress 35. Any other reply re-reads the stored ratio instead. The previous
     * callback is cancelled first, so only the handler of the latest zoom or sync request is kept
     * in the field.
     */
    public Handler createProgressHandler() {
        if(seekProgressCallback != null) {
            seekProgressCallback.cancle();
            seekProgressCallback = null;
        }
        seekProgressCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isViewReady()) {
                    return;
                }
                if (msg.what == 1 && msg.obj != null) {
                    List<StatInfo> namePlayStatInfo = (List<StatInfo>)msg.obj;
                    if (namePlayStatInfo != null && !namePlayStatInfo.isEmpty()) {
                        StatInfo statInfo = namePlayStatInfo.get(0);
                        // The ratio is saved even when it belongs to another window, so
                        // updateZoomProgress shows the right level once that window is selected
                        // again.
                        PlayUtils.saveChannelZoomFocus(statInfo.getName(), statInfo.getCount(), (float)statInfo.getRatio());
                        String playUrl = getPlayUrl(selectedWinId);
                        UniChannelInfo channelInfo = getChannelInfo(selectedWinId);
                        // The slider moves only if the entry's name equals the selected window's
                        // device serial (ignoring case) and its count equals that channel's index.
                        // Without this check, a late reply for another window would move the
                        // slider of the current one.
                        if (pagerAdapter != null && !TextUtils.isEmpty(playUrl) && channelInfo != null && statInfo.getName().equalsIgnoreCase(playUrl) && statInfo.getCount() == channelInfo.getIndex()
                                && pagerAdapter.zoomSeekBar != null) {
                            pagerAdapter.zoomSeekBar.setProgress((int) (statInfo.getRatio() * 100.0));
                        }
                    }
                } else {
                    // A failed or empty reply falls back to the last stored level, so the slider
                    // does not keep a value the device never confirmed.
                    updateZoomProgress();
                }
            }
        };
        return seekProgressCallback;
    }

    @Nullable
    private LCVideoView getVideoView() {
        return videoController == null ? null : videoController.getVideoView();
    }

    /**
     * Reconfigures an existing fragment for new support flags, a page and a window. The page mode
     * and layouts are rebuilt first, so the adapter count matches. The flags are then compared
     * with the stored ones before those fields are overwritten, and the adapter is recreated only
     * when the page set actually changed. After that the requested page is shown and its data
     * refreshed.
     */
    public void setPanoramaOptions(boolean panoramaSupported, boolean collectionPointSupported, boolean timedCruiseSupported, int viewState, int winId) {
        this.selectedWinId = winId;
        // This reassigns the parameter, so an unset page (0) opens the PTZ page, just as in
        // newInstance.
        viewState = viewState == 0 ? R.layout.play_module_ptz_icon_layout : viewState;
        updatePageMode(panoramaSupported, collectionPointSupported);
        buildPageLayouts(pageMode, panoramaSupported, collectionPointSupported);
        if(panoramaSupported != this.panoramaSupported || collectionPointSupported != this.collectionPointSupported) {
            recreatePagerAdapter();
        }
        this.timedCruiseSupported = timedCruiseSupported;
        // switchToPage still reads the old panoramaSupported and collectionPointSupported fields
        // in tab click handlers, but here it receives the new flags directly. refreshCurrentPage
        // then loads the data for whichever page ends up current.
        switchToPage(viewState, panoramaSupported, collectionPointSupported);
        refreshCurrentPage();
        this.panoramaSupported = panoramaSupported;
        this.collectionPointSupported = collectionPointSupported;
        this.viewState = viewState;
        // The new options are mirrored into the argument bundle with the same keys that onCreate
        // reads.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean(ARG_PANORAMA_SUPPORTED, panoramaSupported);
        args.putBoolean(ARG_COLLECTION_POSITION_SUPPORTED, collectionPointSupported);
        args.putBoolean(ARG_TIMED_CRUISE_SUPPORTED, timedCruiseSupported);
        args.putInt(ARG_VIEW_STATE, viewState);
        args.putInt(ARG_SELECTED_WINDOW_ID, winId);
        // Zoom support depends on the newly selected window's channel and device info, so the zoom
        // bar's visibility is checked again on every call. When zoom is supported, the slider is
        // restored from the stored level.
        if(pagerAdapter != null && pagerAdapter.zoomSeekBarLayout != null) {
            if(MediaPlayFuncSupportUtils.supportsZoomFocus(getChannelInfo(this.selectedWinId),getDeviceInfo(this.selectedWinId))) {
                pagerAdapter.zoomSeekBarLayout.setVisibility(View.VISIBLE);
                updateZoomProgress();
            } else {
                pagerAdapter.zoomSeekBarLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A fresh adapter makes the pager instantiate its pages again from the rebuilt pageLayouts,
     * which also rebinds rudder, panoramaView and the favourite views to the new page views.
     */
    private void recreatePagerAdapter() {
        pagerAdapter = null;
        pagerAdapter = new PanoramaPagerAdapter();
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The page count is one plus one for each supported feature. For example, panorama true and
     * collection false gives mode 2, and both true gives 3. The four branches together cover every
     * combination of the two flags.
     */
    private void updatePageMode(boolean panoramaSupported, boolean collectionPointSupported) {
        if(panoramaSupported && collectionPointSupported) {
            pageMode = 3;
        } else if((panoramaSupported && !collectionPointSupported) || (!panoramaSupported && collectionPointSupported)) {
            pageMode = 2;
        } else if(!panoramaSupported && !collectionPointSupported) {
            pageMode = 1;
        }
    }

    public void setPageTypeListener(PageTypeListener listener) {
        this.pageTypeListener = listener;
    }

    public void setVideoController(PlaybackPage videoController) {
        this.videoController = videoController;
    }

    /**
     * Creates the fragment with everything stored as arguments, so onCreate restores the same
     * options. A viewState of 0 is turned into the PTZ layout id before it is stored.
     */
    public static PanoramaViewFragment newInstance(boolean panoramaSupported, boolean collectionPointSupported, boolean timedCruiseSupported, int viewState, int winId) {
        viewState = viewState == 0 ? R.layout.play_module_ptz_icon_layout : viewState;
        PanoramaViewFragment fragment = new PanoramaViewFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PANORAMA_SUPPORTED, panoramaSupported);
        args.putBoolean(ARG_COLLECTION_POSITION_SUPPORTED, collectionPointSupported);
        args.putBoolean(ARG_TIMED_CRUISE_SUPPORTED, timedCruiseSupported);
        args.putInt(ARG_VIEW_STATE, viewState);
        args.putInt(ARG_SELECTED_WINDOW_ID, winId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMessageHandler();
        Bundle arguments = getArguments();
        if(arguments != null) {
            if(arguments.containsKey(ARG_PANORAMA_SUPPORTED)) {
                panoramaSupported = arguments.getBoolean(ARG_PANORAMA_SUPPORTED);
            }
            if (arguments.containsKey(ARG_COLLECTION_POSITION_SUPPORTED)) {
                collectionPointSupported = arguments.getBoolean(ARG_COLLECTION_POSITION_SUPPORTED);
            }
            if (arguments.containsKey(ARG_TIMED_CRUISE_SUPPORTED)) {
                timedCruiseSupported = arguments.getBoolean(ARG_TIMED_CRUISE_SUPPORTED);
            }
            if (arguments.containsKey(ARG_VIEW_STATE)) {
                viewState = arguments.getInt(ARG_VIEW_STATE);
            }
            if(arguments.containsKey(ARG_SELECTED_WINDOW_ID)) {
                selectedWinId = arguments.getInt(ARG_SELECTED_WINDOW_ID);
            }
        }
        Logger2.log("PTZ", "onCreate: ");
        updatePageMode(panoramaSupported, collectionPointSupported);
        buildPageLayouts(pageMode, panoramaSupported, collectionPointSupported);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The statistics provider gets matching beginPage and endPage calls keyed by the class's
        // simple name, in onResume and onPause.
        ProviderFactory.getStatisticsProvider().endPage(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        ProviderFactory.getStatisticsProvider().beginPage(this.getClass().getSimpleName());
    }

    /**
     * The handler is a WeakActivityHandler built on the current activity and handles only
     * MSG_QUERY_PROGRESS. A message that arrives when isViewReady is false is dropped, which ends
     * the progress polling chain, because each poll schedules the next one only from its own
     * reply.
     */
    private void initMessageHandler() {
        messageHandler = new WeakActivityHandler(getActivity()) {
            @Override
            public void onMessage(Message msg) {
                if (!isViewReady()) {
                    return;
                }
                switch (msg.what) {
                    case MSG_QUERY_PROGRESS:
                        queryBuildingPanoramaProgress(msg.arg1, (String) msg.obj);
                        break;

                }
            }
        };
    }

    /**
     * EventBus subscriber, run on the main thread, that replaces the selected window's favourite
     * list with the posted one and updates the page to match. For an empty list, the empty text
     * shows, the list hides and the more button is dimmed and disabled. Otherwise the list shows
     * and the adapter gets the new items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCollection(FavItemList favItemList) {
        ArrayList<FavAdapterItemBean> collectionList = favItemList.items;
        if (getVideoView() != null) {
            getVideoView().setExtra(getVideoView().getSelectedWinID(),"COLLECTION_POINT_INFOS",collectionList);
        }

        if (favEmptyText != null) {
            favEmptyText.setVisibility(collectionList.size() == 0 ? View.VISIBLE : View.GONE);
        }
        if (favRecyclerView != null) {
            favRecyclerView.setVisibility(collectionList.size() == 0 ? View.GONE : View.VISIBLE);
        }
        if (favMoreView != null) {
            setViewEnabled(favMoreView,collectionList.size()== 0 ? false : true);
        }
        if (favAdapter != null) {
            favAdapter.setItems(collectionList);
        }
    }

    /**
     * Clears and refills the shared list in the fixed order PTZ, panorama, favourites. In mode 2,
     * the second page is the panorama layout when panorama is supported and otherwise the
     * favourite layout. Every mode adds the PTZ layout, so the list is never empty after this
     * runs.
     */
    private void buildPageLayouts(int pageMode, boolean panoramaSupported, boolean collectionPointSupported) {
        if (pageLayouts == null) {
            pageLayouts = new ArrayList<>();
        }
        pageLayouts.clear();
        switch (pageMode) {
            case 1:
                pageLayouts.add(R.layout.play_module_ptz_icon_layout);
                break;
            case 2:
                pageLayouts.add(R.layout.play_module_ptz_icon_layout);
                if (panoramaSupported) {
                    pageLayouts.add(R.layout.play_module_panorama_layout);
                } else if (collectionPointSupported) {
                    pageLayouts.add(R.layout.play_module_fav_point_layout);
                }
                break;
            case 3:
                pageLayouts.add(R.layout.play_module_ptz_icon_layout);
                pageLayouts.add(R.layout.play_module_panorama_layout);
                pageLayouts.add(R.layout.play_module_fav_point_layout);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.play_module_panorama_view_fragment, container, false);
        initViews(view);
        Logger2.log("PTZ", "onCreateView");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.log("PTZ", "onViewCreated");
        updateTabStates(pageMode, panoramaSupported, collectionPointSupported);
        updateTabBackgrounds(pageLayouts.get(viewPager.getCurrentItem()));
    }

    /**
     * Mode 1 locks the pager, since it has only one page, and shows only the PTZ tab. Modes 2 and
     * 3 unlock swiping. The panorama view is visible only when the panorama page exists. The timed
     * cruise row is refreshed for the selected window first.
     */
    private void updateTabStates(int pageMode, boolean panoramaSupported, boolean collectionPointSupported) {
        updateTimedCruiseLayout(getChannelInfo(selectedWinId));
        switch (pageMode) {
            case 1:
                if (viewPager != null) {
                    viewPager.setLocked(true);
                }
                if (panoramaView != null) {
                    panoramaView.setVisibility(View.GONE);
                }
                UiUtils.setVisibilities(new View[]{ptzTab, panoramaTab, favTab}, new int[]{View.VISIBLE, View.GONE, View.GONE});
                break;
            case 2:
                if (viewPager != null) {
                    viewPager.setLocked(false);
                }
                boolean justPanorama = panoramaSupported && !collectionPointSupported;
                if (panoramaView != null) {
                    panoramaView.setVisibility(justPanorama ? View.VISIBLE : View.GONE);
                }
                // In mode 2, the array order decides which tab is shown. With only panorama
                // supported, the panorama tab gets VISIBLE and the favourite tab GONE, and with
                // only favourites the two are swapped.
                UiUtils.setVisibilities(new View[]{ptzTab, justPanorama ? panoramaTab : favTab, justPanorama ? favTab : panoramaTab},
                        new int[]{View.VISIBLE, View.VISIBLE, View.GONE});
                break;
            case 3:
                if (viewPager != null) {
                    viewPager.setLocked(false);
                }
                if (panoramaView != null) {
                    panoramaView.setVisibility(View.VISIBLE);
                }
                UiUtils.setVisibilities(new View[]{ptzTab, panoramaTab, favTab}, new int[]{View.VISIBLE, View.VISIBLE, View.VISIBLE});
                break;
        }
    }

    /**
     * viewState is a layout id, so indexOf turns it into a pager position. For example, the
     * favourite layout in mode 3 gives position 2. indexOf returns -1 when the layout is not part
     * of the current page set. notifyDataSetChanged runs before setCurrentItem, so the pager knows
     * the current page count.
     */
    private void switchToPage(int viewState, boolean panoramaSupported, boolean collectionPointSupported) {
        updateTabStates(pageMode, panoramaSupported, collectionPointSupported);
        int pageIndex = pageLayouts.indexOf(viewState);
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(pageIndex);
        }
    }

    /**
     * An offscreen limit of 3 keeps every page alive, since there are never more than three. This
     * keeps the rudder, panoramaView and favourite views set in createPage bound while other pages
     * are shown.
     */
    private void initViews(View view) {
        Logger2.log("PTZ", "initView: ");
        viewPager = (HackyViewPager) view.findViewById(R.id.pager);
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new PanoramaPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        ImageView exitButton = (ImageView) view.findViewById(R.id.iv_pano_view_close);
        bottomView = view.findViewById(R.id.view_bottom);
        ptzTab = (RelativeLayout) view.findViewById(R.id.ll_ptz_controller);
        panoramaTab = (RelativeLayout) view.findViewById(R.id.ll_pano_view);
        favTab = (RelativeLayout) view.findViewById(R.id.ll_collection_view);
        ptzTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat clicks and clicks during a pager drag are ignored, so a tab switch
                // cannot fight a swipe already in progress.
                if(UiUtils.isFastClick() || pagerScrolling) {
                    return;
                }
                switchToPage(R.layout.play_module_ptz_icon_layout, panoramaSupported, collectionPointSupported);
            }
        });
        panoramaTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UiUtils.isFastClick() || pagerScrolling) {
                    return;
                }
                switchToPage(R.layout.play_module_panorama_layout, panoramaSupported, collectionPointSupported);
            }
        });
        favTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UiUtils.isFastClick() || pagerScrolling) {
                    return;
                }
                switchToPage(R.layout.play_module_fav_point_layout, panoramaSupported, collectionPointSupported);
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button only posts a ViewEvent carrying the clicked view on the default
                // EventBus, and subscribers elsewhere decide what closing means.
                EventBus.getDefault().post(new ViewEvent(v));
            }
        });
        viewPager.addOnPageChangeListener(this);
        pagerAdapter.notifyDataSetChanged();
        switchToPage(viewState, panoramaSupported, collectionPointSupported);
        refreshCurrentPage();
    }

    /**
     * Sends one PTZ request for the selected window's channel. The direction is converted through
     * PlayUtils, and the operation is Stop when isStop is set and Move otherwise. The duration
     * tells Long joystick moves apart from Short nudges and stops. The reply handler does nothing,
     * and if no channel is known the UUID sent is an empty string.
     */
    private void sendPtzCommand(Direction command, PtzReqParams.Duration duration, boolean isStop) {
        if (ptzCallback != null) {
            ptzCallback.cancle();
            ptzCallback = null;
        }
        ptzCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {

            }
        };
        ProviderFactory.getStatisticsProvider().recordEvent("A04_realPlay_PTZ", "A04_realPlay_PTZ");
        PtzReqParams ptzReqParams = new PtzReqParams(PtzReqParams.Operation.Move, PlayUtils.toPtzDirection(command));
        ptzReqParams.setDuration(duration);
        ptzReqParams.setOperation(isStop ? PtzReqParams.Operation.Stop: PtzReqParams.Operation.Move);
        if (videoController != null && videoController.getVideoView() != null) {
            ProviderFactory.getChannelProvider().controlPtz(getChannelUuid(videoController.getVideoView().getSelectedWinID()),
                    ptzReqParams, ptzCallback);
        }
    }

    /**
     * mode is "large" or "small" for a relative step, or "cover" for an absolute level, with
     * moveLen as a fraction such as 0.1 or 0.4. The reply goes to a new handler from
     * createProgressHandler, which updates the stored zoom level and the slider.
     */
    private void sendZoomCommand(String mode, double moveLen) {
        if(videoController != null && videoController.getVideoView() != null) {
            ProviderFactory.getChannelProvider().setZoomLevel(getChannelUuid(videoController.getVideoView().getSelectedWinID()), mode, moveLen, createProgressHandler());
        }
    }

    /**
     * Requests a sync of only the selected channel's index. The reply goes through
     * createProgressHandler, so a successful sync refreshes the stored zoom level and the slider.
     */
    private synchronized void requestChannelSync() {
        if(videoController != null && videoController.getVideoView() != null) {
            UniChannelInfo channel = getChannelInfo(selectedWinId);
            if(channel != null) {
                List<Integer> channelList = new ArrayList<>();
                channelList.add(channel.getIndex());
                ProviderFactory.getChannelProvider().syncChannelInfo(channel.getUuid(), channelList, createProgressHandler());
            }
        }
    }

    /**
     * The slider moves first, by 10 steps in the requested direction (35 becomes 45 when zooming
     * in), so the control responds at once. The device then gets a relative zoom of 0.1, and its
     * reply may correct the slider.
     */
    public void zoomPanorama(boolean isZoomIn) {
        if(pagerAdapter != null && pagerAdapter.zoomSeekBar != null) {
           int progress = pagerAdapter.zoomSeekBar.getProgress();
            int step = 10;
            if(!isZoomIn) {
                step = -step;
            }
            progress += step;
            pagerAdapter.zoomSeekBar.setProgress(progress);
        }
        sendZoomCommand(isZoomIn? "large" : "small",0.1);
    }

    /**
     * Shows the name dialog and, on confirm, adds a favourite point for the selected window. The
     * name must be non-empty and not already in that window's list. The image sent is the url
     * argument, which is either a Base64 snapshot or an empty string. On success the point is
     * added to the window's list if no entry has that name, the list is shown and scrolled to the
     * new last item, and the page scrolls back to the top.
     */
    private void saveFavPoint(final RecyclerView recyclerView, final FavPointRvAdapter favPointRvAdapter, String url) {
        // A dialog cannot be shown from a fragment that is detached or hidden, so the method
        // returns without doing anything.
        if (getActivity() == null || !isAdded() || !isVisible()) {
            return;
        }
        final CollectionPointNameDialog nameDialog = new CollectionPointNameDialog();
        nameDialog.setCancelable(false);
        nameDialog.show(getActivity().getSupportFragmentManager(), this.getClass().getName());
        nameDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog hands the entered name over through the confirm view's tag.
                final String collectionName = (String) view.getTag();
                if (TextUtils.isEmpty(collectionName)) {
                    toast(R.string.play_module_media_play_collection_name_not_null);
                    return;
                }
                if (getVideoView() != null) {
                    // The window is captured when the user confirms, so a reply that arrives after
                    // the user switched windows is dropped after the spinner and progress dialog
                    // are cleared.
                    final int selectedWinID = getVideoView().getSelectedWinID();
                    //作校验
                    final DeviceSource source = (DeviceSource)getVideoView().getPlayerSource( selectedWinID);
                    if (source == null) {
                        return;
                    }
                    ArrayList<FavAdapterItemBean> favPointInfos = (ArrayList<FavAdapterItemBean>) getVideoView().getExtra(selectedWinID, "COLLECTION_POINT_INFOS");
                    if (favPointInfos != null && favPointInfos.size() > 0) {
                        for (FavAdapterItemBean favItem : favPointInfos) {
                            if (collectionName.equals(favItem.getName())) {
                                toast(R.string.play_module_media_play_collection_name_exist);
                                return;
                            }
                        }
                    }

                    if (favLoadingBar != null) {
                        favLoadingBar.setVisibility(View.VISIBLE);
                    }
                    showProgressDialog(R.layout.play_module_common_progressdialog_layout);
                    CollectionPointInfo collectionPointInfo = new CollectionPointInfo((String) view.getTag(), url);
                    ProviderFactory.getDeviceProvider().
                            addCollectionPoint(source.getDeviceSn(), source.getChannel(), collectionPointInfo, new BusinessHandler() {
                                @Override
                                public void handleBusiness(Message msg) {
                                    if(!isViewReady() || getVideoView() == null) {
                                        return;
                                    }
                                    // The spinner and progress dialog are cleared before the
                                    // window check, so they never stay on screen when the reply is
                                    // discarded.
                                    UiUtils.setVisibilityIfNotNull(favLoadingBar,View.GONE);
                                    dissmissProgressDialog();
                                    if(selectedWinID != getVideoView().getSelectedWinID()) {
                                        return;
                                    }

                                    if (1 == msg.what) {
                                        String filePath = (String) msg.obj;
                                        Logger2.log("PTZ",filePath);
                                        ArrayList<FavAdapterItemBean> favPointInfos = (ArrayList<FavAdapterItemBean>) getVideoView().getExtra(selectedWinID, "COLLECTION_POINT_INFOS");
                                        if(nameDialog.isVisible()) {
                                            nameDialog.dismiss();
                                        }
                                        setViewEnabled(favMoreView, true);
                                        if (favPointInfos == null) {
                                            favPointInfos = new ArrayList<FavAdapterItemBean>();
                                        }
                                        // The name is checked again because the window's list may
                                        // have changed while the request was pending, which could
                                        // otherwise add a duplicate entry.
                                        boolean isExist = false;
                                        if (favPointInfos.size() > 0) {
                                            for (FavAdapterItemBean favItem : favPointInfos) {
                                                if (collectionName.equals(favItem.getName())) {
                                                    isExist = true;
                                                }
                                            }
                                        }
                                        if (!isExist) {
                                            favPointInfos.add(new FavAdapterItemBean(collectionName, filePath, getPlayUrl(selectedWinID)));
                                        }
                                        getVideoView().setExtra(selectedWinID, "COLLECTION_POINT_INFOS", favPointInfos);
                                        UiUtils.setVisibilityIfNotNull(favEmptyText,View.GONE);
                                        if (favRecyclerView != null) {
                                            favRecyclerView.setVisibility(View.VISIBLE);
                                        }
                                        // When no adapter was passed in, bindFavAdapter creates
                                        // the shared favAdapter, and the scroll then targets that
                                        // field. For a list of four, position 3 is scrolled to and
                                        // selected.
                                        if (favPointRvAdapter == null) {
                                            bindFavAdapter(recyclerView, favPointInfos);
                                            scrollFavToPosition(favAdapter, favPointInfos.size() - 1);
                                        } else {
                                            favPointRvAdapter.setItems(favPointInfos);
                                            scrollFavToPosition(favPointRvAdapter, favPointInfos.size() - 1);
                                        }
                                        if(favAddView != null) {
                                            // Posting defers the scroll until after layout. The
                                            // add view's grandparent is cast to ScrollView and
                                            // scrolled to the top, which assumes that view nesting
                                            // in the favourite layout.
                                            favAddView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ScrollView sv = (ScrollView) favAddView.getParent().getParent();
                                                    sv.fullScroll(ScrollView.FOCUS_UP);
                                                }
                                            });
                                        }
                                    } else {
                                        toast(R.string.play_module_media_play_set_collection_failed);
                                    }
                                }
                            });
                }
            }
        });
    }

    // 定位到pos
    private void scrollFavToPosition(FavPointRvAdapter adapter, int pos) {
        // A position of -1 skips the scroll but is still passed to setSelectedPosition.
        // notifyDataSetChanged redraws every item, so the old and new selection both update.
        if (pos != -1 && favRecyclerView != null) {
            favRecyclerView.scrollToPosition(pos);
        }
        adapter.setSelectedPosition(pos);
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty list is stored rather than null. Later, refreshFavPoints treats an empty cached
     * list as already fetched and does not query the device again.
     */
    private void updateFavPointEmpty(int winId) {
        Logger2.log("PTZ","updateFavPointInfos  error favPoints.size == 0");
        getVideoView().setExtra(winId, "COLLECTION_POINT_INFOS", new ArrayList<FavAdapterItemBean>());
        setViewEnabled(favMoreView, false);
        UiUtils.setVisibilityIfNotNull(favEmptyText,View.VISIBLE);
        UiUtils.setVisibilityIfNotNull(favRecyclerView,View.GONE);
    }

    // 请求收藏点
    private void refreshFavPoints() {
        Logger2.log("PTZ","updateFavPointInfos");
        if(getVideoView() == null) {
            return;
        }
        final int selectWinID = getVideoView().getSelectedWinID();
        Logger2.log("PTZ","updateFavPointInfos selectWinID == " + selectWinID);
        ArrayList<FavAdapterItemBean> favPointInfos = (ArrayList<FavAdapterItemBean>) getVideoView().getExtra(selectWinID, "COLLECTION_POINT_INFOS");
        final UniChannelInfo channelInfo = (UniChannelInfo)getVideoView().getExtra(selectWinID, "channelInfo");
        if (favPointInfos != null && favPointInfos.size() > 0) {
            Logger2.log("PTZ","updateFavPointInfos   favPointInfos != null && favPointInfos.size() > 0");
            setViewEnabled(favMoreView, true);
            UiUtils.setVisibilityIfNotNull(favEmptyText,View.GONE);
            UiUtils.setVisibilityIfNotNull(favRecyclerView,View.VISIBLE);
            bindFavAdapter(favRecyclerView, favPointInfos);
        } else {
            Logger2.log("PTZ","updateFavPointInfos   favPointInfos == null || favPointInfos.size() == 0");
            if (channelInfo == null || favPointInfos != null) {
                Logger2.log("PTZ","updateFavPointInfos   channelInfo == null || favPointInfos != null");
                // 收藏点数量为空
                setViewEnabled(favMoreView,false);
                // Adding a point needs a snapshot of live video, so the add button is enabled only
                // while the selected window is playing.
                setViewEnabled(favAddView, isPlaying());
                UiUtils.setVisibilityIfNotNull(favEmptyText,View.VISIBLE);
                UiUtils.setVisibilityIfNotNull(favRecyclerView,View.GONE);
            } else {
                Logger2.log("PTZ","updateFavPointInfos   channelInfo != null && favPointInfos == null");
                // 执行请求
                setViewEnabled(favMoreView, false);
                setViewEnabled(favAddView, false);
                UiUtils.setVisibilityIfNotNull(favLoadingBar,View.VISIBLE);
                // Asks the device for its saved points by serial code and channel index. During
                // the request the add and more buttons are disabled and a spinner shows, and the
                // reply's obj is a list of CollectionPointInfo.
                ProviderFactory.getDeviceProvider().queryDeviceStatus(channelInfo.getDeviceSnCode(), channelInfo.getIndex(), new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if(!isViewReady() || getVideoView() == null) {
                            return;
                        }
                        UiUtils.setVisibilityIfNotNull(favLoadingBar,View.GONE);
                        setViewEnabled(favAddView, isPlaying());
                        // Buttons and the spinner are restored before the window check, but the
                        // list is only applied when the user is still on the window that asked.
                        if(selectWinID != getVideoView().getSelectedWinID()) {
                            return;
                        }

                        if (1 == msg.what) {
                            ArrayList<FavAdapterItemBean> favPoints = toFavItems((ArrayList<CollectionPointInfo>) msg.obj);
                            if (favPoints != null && favPoints.size() > 0) {
                                // Only the first six points are kept, the same limit the add
                                // button enforces. Eight points returned become six, and the list
                                // is trimmed in place through a copy.
                                if (favPoints.size() > 6) {
                                    // 如果大于6个，只保留前6个
                                    ArrayList<FavAdapterItemBean> points = new ArrayList<FavAdapterItemBean>();
                                    for (int i = 0; i < 6; i++) {
                                        points.add(favPoints.get(i));
                                    }
                                    favPoints.clear();
                                    favPoints.addAll(points);
                                }
                                setViewEnabled(favMoreView, true);
                                UiUtils.setVisibilityIfNotNull(favEmptyText,View.GONE);
                                UiUtils.setVisibilityIfNotNull(favRecyclerView,View.VISIBLE);
                                Logger2.log("PTZ","updateFavPointInfos  success favPoints.size == " + favPoints.size());
                                getVideoView().setExtra(selectWinID, "COLLECTION_POINT_INFOS", favPoints);
                                bindFavAdapter(favRecyclerView, favPoints);
                            } else {
                                // A successful reply with no points and a failed request both end
                                // in the same stored empty list, so neither triggers another query
                                // for this window.
                                updateFavPointEmpty(selectWinID);
                            }
                        } else {
                            updateFavPointEmpty(selectWinID);
                        }
                    }

                    // Turns each CollectionPointInfo into an adapter item with its name, picture
                    // URL and device serial code. A null or empty input gives an empty list, never
                    // null.
                    private ArrayList<FavAdapterItemBean> toFavItems(ArrayList<CollectionPointInfo> dvrFavPoints) {
                        ArrayList<FavAdapterItemBean> gpsFavPoints = new ArrayList();
                        if (dvrFavPoints != null && dvrFavPoints.size() != 0) {
                            Iterator iterator = dvrFavPoints.iterator();

                            while (iterator.hasNext()) {
                                CollectionPointInfo gpsFavPoint = (CollectionPointInfo) iterator.next();
                                gpsFavPoints.add(new FavAdapterItemBean(gpsFavPoint.getName(), gpsFavPoint.getPicUrl(), gpsFavPoint.getDeviceSnCode()));
                            }
                            return gpsFavPoints;
                        } else {
                            return gpsFavPoints;
                        }
                    }
                });
            }
        }
    }

    /**
     * A disabled view is dimmed to 30% alpha, and an enabled one is restored to full alpha. A null
     * view is skipped.
     */
    private void setViewEnabled(View view, boolean enable) {
        if(view != null) {
            view.setEnabled(enable);
            view.setAlpha(enable ? 1f : 0.3f);
        }
    }

    /**
     * Creates the shared favAdapter only once and reuses it afterwards. Clicking an item sends
     * that point's name to setDeviceField for the selected channel and marks the item selected
     * only when the reply is true. Otherwise the user is told to try again. Nothing is bound while
     * pagerAdapter is null.
     */
    private void bindFavAdapter(final RecyclerView favRecyclerView, final ArrayList<FavAdapterItemBean> favPoints) {
        if (pagerAdapter == null) {
            return;
        }
        setViewEnabled(favMoreView,true);
        if (favAdapter == null) {
            favAdapter = new FavPointRvAdapter();
            favAdapter.setOnItemClickListener(new FavPointRvAdapter.FavClickListener() {
                @Override
                public void onItemClick(View item, final String channelName, final int pos) {

                    if (getVideoView() == null) {
                        return;
                    }
                    final int selectWinId = getVideoView().getSelectedWinID();
                    UniChannelInfo channelInfo = getChannelInfo(selectWinId);
                    if (channelInfo != null) {
                        showProgressDialog(R.layout.play_module_common_progressdialog_layout);
                        ProviderFactory.getDeviceProvider().setDeviceField(channelInfo.getDeviceSnCode(), channelInfo.getIndex(), channelName, new BusinessHandler() {
                            @Override
                            public void handleBusiness(Message msg) {
                                // The progress dialog is dismissed before the readiness check, so
                                // it does not stay open when the fragment has gone.
                                dissmissProgressDialog();
                                if(!isViewReady()) {
                                    return;
                                }
                                if (1 == msg.what) {
                                    boolean result = (boolean) msg.obj;
                                    if (result) {
                                        scrollFavToPosition(favAdapter, pos);
                                    } else {
                                        toast(R.string.play_common_operate_fail_try_again);
                                    }
                                } else {
                                    toast(R.string.play_common_operate_fail_try_again);
                                }
                            }
                        });
                    }
                }
            });
        }
        favRecyclerView.setAdapter(favAdapter);
        favAdapter.setItems(favPoints);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logger2.log("pageChanged","onPageScrolled: position = "+ position + " positionOffset = " + positionOffset);
    }

    @Override
    public void onPageSelected(int i) {
        // Selecting a page ends any drag, so tab clicks work again.
        pagerScrolling = false;
        Logger2.log("pageChanged","onPageSelected: position = " + i);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Logger2.log("pageChanged","onPageScrollStateChanged: state = "+ state + " mViewPager.getCurrentItem()" +  viewPager.getCurrentItem());
        // SETTLING starts once the pager knows which page it is moving to, so the new page's data
        // starts loading as it slides in rather than after it stops. DRAGGING blocks tab clicks,
        // and IDLE releases them.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            pagerScrolling = false;
            refreshCurrentPage();
        }
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            pagerScrolling = true;
        }
        else if(state == ViewPager.SCROLL_STATE_IDLE) {
            pagerScrolling = false;
        }
    }

    /**
     * Maps the current position to its layout id and refreshes that page. The panorama page asks
     * the panorama view to show its panel for selectedWinId. Any other page first closes the
     * password dialog. The favourite page loads its points and cruise row, and the PTZ page
     * enables the rudder only while playing. Tabs and the page type listener are updated for every
     * page.
     */
    private void refreshCurrentPage() {
        int current = pageLayouts.get(viewPager.getCurrentItem());
        if (current == R.layout.play_module_panorama_layout) {
            if(panoramaView != null) {
                Logger2.log("PTZ","onPageScrollStateChanged: showPanoramaBuildingAndDisplayLayout getLCVideoView() == null?" + (getVideoView() == null) + " mSelected ==" + selectedWinId);
                panoramaView.showPanoramaPanel(false, selectedWinId);
            }
        } else {
            dismissEncryptDialogSafely();
            if (current == R.layout.play_module_fav_point_layout) {
                // 请求或者获取收藏点
                refreshFavPoints();
                updateTimedCruiseLayout(getChannelInfo(selectedWinId));
            } else if (current == R.layout.play_module_ptz_icon_layout) {
                if (pagerAdapter != null && pagerAdapter.rudder != null) {
                    pagerAdapter.rudder.setRudderEnabled(isPlaying());
                }
            }
        }
        updateTabBackgrounds(current);
        if(pageTypeListener != null) {
            pageTypeListener.onPageTypeChanged(current);
        }
    }

    /**
     * Public entry for the host to call when playback starts or stops. Every zoom and joystick
     * control and the favourite add button follow the selected window's play state, and the
     * buttons are dimmed to 30% when it is not playing.
     */
    public void updateControlStates() {
        boolean isPlaying = isPlaying();
        if(pagerAdapter != null) {
            if(pagerAdapter.rudder != null) {
                pagerAdapter.rudder.setRudderEnabled(isPlaying);
            }
            if(pagerAdapter.zoomSeekBar != null) {
                pagerAdapter.zoomSeekBar.setEnabled(isPlaying);
            }
            if(pagerAdapter.zoomReduceButton != null) {
                pagerAdapter.zoomReduceButton.setEnabled(isPlaying);
                pagerAdapter.zoomReduceButton.setAlpha(isPlaying ? 1f : 0.3f);
            }
            if(pagerAdapter.zoomAddButton != null) {
                pagerAdapter.zoomAddButton.setEnabled(isPlaying);
                pagerAdapter.zoomAddButton.setAlpha(isPlaying ? 1f : 0.3f);
            }
        }
        if(favAddView != null) {
            favAddView.setEnabled(isPlaying);
            favAddView.setAlpha(isPlaying ? 1f : 0.3f);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the row's space in the layout when timed cruise is
     * unsupported. When it is supported, the row is enabled only for a known, non-shared channel.
     */
    private void updateTimedCruiseLayout(UniChannelInfo channelInfo) {
        if (timedCruiseLayout != null) {
            timedCruiseLayout.setVisibility(timedCruiseSupported ? View.VISIBLE : View.INVISIBLE);
            if (timedCruiseSupported) {
                timedCruiseLayout.setEnabled(channelInfo != null && !channelInfo.isShare());
                timedCruiseLayout.setAlpha(channelInfo != null && !channelInfo.isShare() ? 1f : 0.3f);
            }
        }
    }

    /**
     * The stored level is a fraction keyed by device serial and channel index, and it is scaled by
     * 100 to a slider position. For example, 0.5 becomes 50. Nothing changes without channel info
     * or an adapter.
     */
    private void updateZoomProgress() {
        UniChannelInfo channelInfo = getChannelInfo(selectedWinId);
        if (channelInfo == null || pagerAdapter == null) {
            return;
        }
        String sn = getPlayUrl(selectedWinId);
        float level = PlayUtils.getChannelZoomFocus(sn, channelInfo.getIndex());
        if (pagerAdapter.zoomSeekBar != null) {
            pagerAdapter.zoomSeekBar.setProgress((int) (level * 100));
        }
    }


    /**
     * Only a tab whose first child is a TextView is recoloured. Clickable tabs use c51, and the
     * current, disabled tab uses c10.
     */
    private void setTabTextColor(ViewGroup tab, boolean enabled) {
        if (tab.getChildAt(0) instanceof TextView) {
            TextView textView = (TextView) tab.getChildAt(0);
            Resources res = textView.getResources();
            textView.setTextColor(enabled ? res.getColor(R.color.c51) :
                    res.getColor(R.color.c10));
        }
    }

    /**
     * The current page's tab is drawn selected and disabled, so it cannot be clicked again, while
     * the other tabs stay clickable. In favourites-only mode with the favourite page current, the
     * favourite tab is selected and the PTZ and panorama tabs are left clickable.
     */
    private void updateTabBackgrounds(int current) {
        if(current == R.layout.play_module_fav_point_layout && panoramaSupported == false && collectionPointSupported == true ) {
            ptzTab.setBackgroundResource(R.drawable.play_module_pano_view_bottom_divider_unselected);
            UiUtils.setEnabledWithAlpha(ptzTab, true);
            setTabTextColor((ViewGroup) ptzTab, true);
            panoramaTab.setBackgroundResource(R.drawable.play_module_pano_view_bottom_divider_unselected);
            UiUtils.setEnabledWithAlpha(panoramaTab, true);
            setTabTextColor((ViewGroup) panoramaTab, true);
            favTab.setBackgroundResource(R.drawable.play_module_pano_view_bottom_divider_selected);
            UiUtils.setEnabledWithAlpha(favTab, false);
            setTabTextColor((ViewGroup) favTab, false);
        } else {
            ptzTab.setBackgroundResource(current == R.layout.play_module_ptz_icon_layout ?
                    R.drawable.play_module_pano_view_bottom_divider_selected : R.drawable.play_module_pano_view_bottom_divider_unselected);
            UiUtils.setEnabledWithAlpha(ptzTab, current != R.layout.play_module_ptz_icon_layout);
            setTabTextColor((ViewGroup) ptzTab, current != R.layout.play_module_ptz_icon_layout);
            panoramaTab.setBackgroundResource(current == R.layout.play_module_panorama_layout ?
                    R.drawable.play_module_pano_view_bottom_divider_selected :
                    R.drawable.play_module_pano_view_bottom_divider_unselected);
            UiUtils.setEnabledWithAlpha(panoramaTab, current != R.layout.play_module_panorama_layout);
            setTabTextColor((ViewGroup) panoramaTab, current != R.layout.play_module_panorama_layout);
            favTab.setBackgroundResource(current == R.layout.play_module_fav_point_layout ?
                    R.drawable.play_module_pano_view_bottom_divider_selected :
                    R.drawable.play_module_pano_view_bottom_divider_unselected);
            UiUtils.setEnabledWithAlpha(favTab, current != R.layout.play_module_fav_point_layout);
            setTabTextColor((ViewGroup) favTab, current != R.layout.play_module_fav_point_layout);
        }
    }

    /**
     * Decides what a build click means for the selected window. If it has a URL on the displayed
     * window and its last decode failed with a key error, the password dialog opens to decrypt
     * (pendingAction 0). If it has such a URL and is not marked Failed, the image is reloaded.
     * Otherwise a new build flow starts.
     */
    @Override
    public void onPanoramaBuildClick() {

        if (getVideoView() == null || getActivity() == null) {
            return;
        }
        int winId = getVideoView().getSelectedWinID();
        if (hasPanoramaUrl(winId) &&
                winId == panoramaView.getWinID() &&
                getVideoView().getExtra(winId, "BUILD_PANORAMA_STATE") == MediaPlayPropertyKey.BuildPanoramaState.KeyError) {

            if (encryptDialog == null) {
                encryptDialog = new VideoEncryptInputDialog(this, R.string.mobile_common_custom_video_encryption, R.string.mobile_common_input_video_password_tip, winId);
            }
            // Showing a dialog fragment that is already added or being removed would throw, so in
            // that case only the mode is recorded.
            if(encryptDialog.isAdded() || encryptDialog.isVisible() || encryptDialog.isRemoving()) {
                pendingAction = 0;
                return;
            }
            encryptDialog.setWindowId(winId);
            encryptDialog.show(getActivity().getSupportFragmentManager(), encryptDialog.getClass().getName());
            pendingAction = 0;
        } else if (hasPanoramaUrl(winId) &&
                winId == panoramaView.getWinID() &&
                getVideoView().getExtra(winId, "BUILD_PANORAMA_STATE") != MediaPlayPropertyKey.BuildPanoramaState.Failed) {
            loadPanorama(winId, getVideoView().getStringProperty(winId, "PANORAMA_URL"), null);
        } else {
            startPanoramaFlow(winId);
        }
    }

    /**
     * Loads the panorama image through the image loader into a NonViewAware target sized like the
     * panorama, decoded by FileImageDecoderImpl with a key. The key is the user's override, or
     * else the stored password for the device serial, or else the serial itself. Each callback
     * first checks that panoramaView still shows this window, because the user may have switched
     * windows while the load ran.
     */
    private void loadPanorama(final int winID, final String panoramaUrl, final String overrideKey) {
        Logger2.log("PTZ","loadPanorama: winID == " + winID + " panoramaUrl == " + panoramaUrl);
        // With no URL there is nothing to load, so the view asks the user to build a panorama
        // first, and a decrypt dialog opened for this window is closed.
        if (TextUtils.isEmpty(panoramaUrl)) {
            if (pendingAction == 0) {
                dismissEncryptDialog(winID);
            }
            panoramaView.showBuildPanoramaFirst();
            return;
        }
        final String rawKey = getPlayUrl(winID);
        String passKey;
        if (TextUtils.isEmpty(overrideKey)) {
            passKey = ProviderFactory.getDeviceProvider().getDevicePassword(rawKey);
            if (TextUtils.isEmpty(passKey)) {
                passKey = rawKey;
            }
        } else {
            passKey = overrideKey;
        }
        Logger2.log("PTZ","loadPanorama: key resolved");
        ImageLoader.getInstance().displayImage(panoramaUrl, new NonViewAware(panoramaUrl, new ImageSize(panoramaView.getPanoramaImageWidth(),
                panoramaView.getPanoramaImageHeight()), ViewScaleType.CROP), imageOptions,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The loading indicator is shown only when the view already holds a loaded
                        // image for this window.
                        if(panoramaView == null || winID != panoramaView.getWinID() || !panoramaView.isPanoramaLoaded()) {
                            return;
                        }
                        panoramaView.onLoadingPanoramaStart();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // PANORAMA_HAS_LOADED is cleared before the window check, because it
                        // belongs to this window whether or not it is on screen.
                        if(getVideoView() != null) {
                            getVideoView().setBoolExtra(winID, "PANORAMA_HAS_LOADED", false);
                        }
                        if(panoramaView == null || getVideoView() == null || winID != panoramaView.getWinID()) {
                            return;
                        }
                        // 如果extra中有KeyError，说明key错误
                        if (getVideoView().getExtra(winID, "BUILD_PANORAMA_STATE") == MediaPlayPropertyKey.BuildPanoramaState.KeyError) {
                          return;
                        }
                        if (pendingAction == 0) {
                            dismissEncryptDialog(winID);
                        }
                        processLoadPanoramaFailed(winID, false);
                        Logger2.log("PTZ","onLoadingFailed: ");
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if(getVideoView() != null) {
                            // The URL and loaded flag are stored for the window before the window
                            // check, so switching back to it finds the image already loaded.
                            getVideoView().setExtra(winID, "PANORAMA_URL", panoramaUrl);
                            getVideoView().setBoolExtra(winID, "PANORAMA_HAS_LOADED", true);
                        } else {
                            return;
                        }
                        if (pendingAction == 0) {
                            dismissEncryptDialog(winID);
                        }
                        if(panoramaView == null || getVideoView() ==null || winID != panoramaView.getWinID()) {
                            return;
                        }
                        // A Building state means a newer build started while this older image was
                        // loading, so the older image is not shown or marked Success.
                        if (getVideoView().getExtra(winID, "BUILD_PANORAMA_STATE") == MediaPlayPropertyKey.BuildPanoramaState.Building) {
                            return;
                        }
                        panoramaView.onLoadingPanoramaComplete(bitmap);
                        getVideoView().setExtra(winID, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Success);// 成功
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if(getVideoView() != null) {
                            getVideoView().setBoolExtra(winID, "PANORAMA_HAS_LOADED", false);
                        }
                    }
                }, new FileImageDecoderImpl(FileImageDecoderImpl.passThrough(passKey), rawKey, new FileImageDecoderImpl.Callback() {
                    @Override
                    public void onSuccess(final String path) {
                        Logger2.log("PTZ","onSuccess" + path);
                        if (!TextUtils.equals(path, rawKey)) {
                            ProviderFactory.getDeviceProvider().saveDevicePassword(rawKey, path);
                        }
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (pendingAction == 0) {
                                    dismissEncryptDialog(winID);
                                }
                                panoramaView.hideLockedState();
                                if (!TextUtils.isEmpty(overrideKey) && videoController != null) {
                                    // The window title is set only after a user-entered key
                                    // worked, not after an automatic decode.
                                    videoController.setWindowTitle(winID, path);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int code) {
                        if(getVideoView() != null) {
                            getVideoView().setBoolExtra(winID, "PANORAMA_HAS_LOADED", false);
                        }
                        Logger2.log("PTZ","onError" + code);
                        if (getActivity() == null) {
                            return;
                        }
                        // An error on the first, automatic decode leaves the dialog without an
                        // error message, while a failed user-entered key shows a short password
                        // error in the dialog for this window.
                        final boolean notFirstDecode = !TextUtils.isEmpty(overrideKey);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (encryptDialog != null && encryptDialog.isVisible() && winID == encryptDialog.getWindowId() && notFirstDecode) {
                                    encryptDialog.showError(R.string.play_module_common_password_error_short);
                                }
                                if (panoramaView == null || panoramaView.getWinID() != winID) {
                                    return;
                                }
                                processLoadPanoramaFailed(winID, true);
                                if (getVideoView() != null) {
                                    // Marking KeyError makes the next build click open the
                                    // password dialog, and makes onLoadingFailed skip the generic
                                    // failure view.
                                    getVideoView().setExtra(winID, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.KeyError);
                                }
                            }
                        });
                    }
                }));
    }

    /**
     * Shows the failure on the panorama view only if it still displays this window. keyError
     * selects the locked view instead of the generic one.
     */
    private void processLoadPanoramaFailed(int winID, boolean keyError) {
        Logger2.log("PTZ","processLoadPanoramaFailed: winID = " + winID + " ;keyError = " +keyError);
        if (panoramaView == null || panoramaView.getWinID() != winID) {
            return;
        }
        panoramaView.onLoadingPanoramaFailed(keyError);
    }

    /**
     * The window is marked Building before the request goes out, so progress polling,
     * cancelBuildPanorama and reset clicks see the build at once. A reply of true starts the
     * two-second poll. A reply of false, or any error, sets Stopped, refreshes the panorama layout
     * and shows a toast, and an error with arg1 3020 shows the generate-key error text instead.
     */
    private void startBuildingPanorama(final int winID, final String rawKey) {
        Logger2.log("PTZ","startBuildingPanorama: ");
        if (getVideoView() == null) {
            return;
        }
        if (buildPanoramaCallback != null) {
            buildPanoramaCallback.cancle();
            buildPanoramaCallback = null;
        }
        buildPanoramaCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isViewReady()) {
                    return;
                }

                if (1 == msg.what) {
                    //接口正常返回
                    boolean success = (boolean) msg.obj;
                    if (success) {
                        //开始生成
                        scheduleProgressQuery(winID, rawKey);
                    } else {
                        getVideoView().setExtra(winID, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Stopped);// 失败
                        onPanoramaLayoutShown(winID);
                        toast(R.string.play_module_media_play_image_build_failed);
                    }
                } else {
                    if (3020 == msg.arg1) {
                        toast(R.string.play_module_media_play_generate_key_error);
                    } else {
                        toast(R.string.play_module_media_play_image_build_failed);
                    }
                    getVideoView().setExtra(winID, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Stopped);// 失败
                    onPanoramaLayoutShown(winID);
                }
            }
        };
        ProviderFactory.getStatisticsProvider().recordEvent("A01_realPlay_create_panorama", "A01_realPlay_create_panorama");
        if(getVideoView() != null) {
            getVideoView().setExtra(winID, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Building);
        }
        ProviderFactory.getChannelProvider().buildPanorama(getChannelUuid(winID), rawKey, buildPanoramaCallback);
    }

    /**
     * One step of the polling chain. A reply from 1 to 99 stores and shows the progress and
     * schedules the next query. A reply of 100 stores the key mapping, marks Success and fetches
     * the new URL. A reply of -1, or an error, marks Stopped and shows a toast. A percent of 0
     * matches no branch, so no further query is scheduled.
     */
    private void queryBuildingPanoramaProgress(final int winID, final String rawKey) {
        Logger2.log("PTZ","queryBuildingPanoramaProgress: winID = " + winID);
        if (getVideoView() == null || !getVideoView().isCameraExist(winID)) {
            return;
        }
        // A window whose build is no longer running ends its poll chain here.
        if (getVideoView().getExtra(winID, "BUILD_PANORAMA_STATE") != MediaPlayPropertyKey.BuildPanoramaState.Building) {
            return;
        }
        if (progressQueryCallback != null) {
            progressQueryCallback.cancle();
            progressQueryCallback = null;
        }
        progressQueryCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Even when the UI is gone, a finished build still records its key against the
                // device serial, so the next load can decrypt the new image.
                if (!isViewReady()) {
                    if (1 == msg.what) {
                        int percent = (int) msg.obj;
                        if (percent == 100) {
                            // 如果不同，说明key不同。生成完成
                            if (!TextUtils.equals(rawKey, getPlayUrl(winID))) {
                                ProviderFactory.getDeviceProvider().saveDevicePassword(getPlayUrl(winID), rawKey);
                            }
                        }
                    }
                    return;
                }

                if (1 == msg.what) {
                    int percent = (int) msg.obj;
                    if (percent > 0 && percent < 100) {
                        getVideoView().setExtra(winID, "GET_PANORAMA_PROGRESS", percent);// 进度
                        if (panoramaView != null && panoramaView.getWinID() == winID) {
                            panoramaView.setProgress(percent);
                        }
                        scheduleProgressQuery(winID, rawKey);
                    } else if (percent == 100) {
                        if (!TextUtils.equals(rawKey, getPlayUrl(winID))) {
                            ProviderFactory.getDeviceProvider().saveDevicePassword(getPlayUrl(winID), rawKey);
                        }
                        //全景图生成完成
                        videoController.setWindowTitle(winID, rawKey);
                        getVideoView().setExtra(winID, "GET_PANORAMA_PROGRESS", percent);// 成功
                        getVideoView().setExtra(winID, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Success);
                        // The finished image's URL has to be fetched before it can load. Until
                        // then the view switches from the progress bar to its loading state.
                        fetchPanoramaUrl(winID, false);
                        if (panoramaView != null && panoramaView.getWinID() == winID) {
                            panoramaView.onBuildingPanoramaCompleted();
                            panoramaView.onLoadingPanoramaStart();
                        }
                    } else if (percent == -1) {
                        getVideoView().setExtra(winID, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Stopped);// 失败
                        onPanoramaLayoutShown(winID);
                        toast(R.string.play_module_media_play_image_build_failed);
                    }
                } else {
                    getVideoView().setExtra(winID, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Stopped);// 失败
                    onPanoramaLayoutShown(winID);
                    toast(R.string.play_module_media_play_image_build_failed);
                }
            }
        };

        ProviderFactory.getChannelProvider().queryPanoramaProgress(getChannelUuid(winID), progressQueryCallback);
    }

    /**
     * Failed sends the next build click into a fresh build flow and makes onPanoramaLayoutShown
     * show the failure view. hasPanorama tells the view whether an older image still exists.
     */
    private void processBuildPanoramaFailed(int winID, boolean hasPanorama) {
        Logger2.log("PTZ","processBuildPanoramaFailed: winID = " + winID + " ;hasPanorama = " +hasPanorama);
        if (getVideoView() != null) {
            getVideoView().setExtra(winID, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Failed);// 失败
            if (panoramaView == null || panoramaView.getWinID() != winID) {
                return;
            }
            panoramaView.onBuildingPanoramaFailed(hasPanorama);
        }
    }

    /**
     * Clearing the state to null sends onPanoramaLayoutShown down its default branch, which
     * reloads or fetches the URL. isBusy selects the busy error view.
     */
    private void clearPanoramaState(int winID, boolean isBusy) {
        if (getVideoView() != null) {
            getVideoView().setExtra(winID, "BUILD_PANORAMA_STATE", (Serializable) null);// 初始化
            if (panoramaView == null || panoramaView.getWinID() != winID) {
                return;
            }
            panoramaView.showPanoramaError(isBusy);
        }
    }

    /**
     * Polls again after 2000 ms through messageHandler. The window id goes in arg1 and the raw key
     * in obj, so the handler can call queryBuildingPanoramaProgress with the same values.
     */
    private void scheduleProgressQuery(int winID, String rawKey) {
        Message message = Message.obtain();
        message.what = MSG_QUERY_PROGRESS;
        message.arg1 = winID;
        message.obj = rawKey;
        messageHandler.sendMessageDelayed(message, 2000);
    }

    /**
     * A retry fetch. Unlike the fetch after a build, a failure here clears the state with
     * clearPanoramaState instead of marking it Failed.
     */
    private void resetPanorama(final int winID) {
        fetchPanoramaUrl(winID, true);
    }

    /**
     * Fetches the window's panorama URL. A non-empty URL is stored on the window, persisted per
     * user and channel, and loaded. An empty URL or an error clears the state when retrying and
     * marks Failed otherwise. On a retry error, code 16004 counts as not busy and shows no toast,
     * while any other code counts as busy and toasts the error message.
     */
    private void fetchPanoramaUrl(final int winID, final boolean isRetry) {
        if (panoramaUrlCallback != null) {
            panoramaUrlCallback.cancle();
            panoramaUrlCallback = null;
        }
        panoramaUrlCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                boolean systemBusy = false;
                if (1 == msg.what) {
                    if (isViewReady()) {
                        String urlValue = (String) msg.obj;
                        if (!TextUtils.isEmpty(urlValue)) {
                            if (getVideoView() != null) {
                                getVideoView().setExtra(winID, "PANORAMA_URL", urlValue);
                            }
                            savePanoramaUrl(winID, urlValue);
                            loadPanorama(winID, urlValue,null);
                        } else if (isRetry) {
                            clearPanoramaState(winID, false);
                        } else {
                            processBuildPanoramaFailed(winID, hasPanoramaUrl(winID));
                        }
                    }
                } else {
                    if (isRetry) {
                        if (16004 == msg.arg1) {
                            systemBusy = false;
                        } else {
                            systemBusy = true;
                        }
                        clearPanoramaState(winID, systemBusy);
                    } else {
                        processBuildPanoramaFailed(winID, hasPanoramaUrl(winID));
                    }
                    if (isRetry && msg.arg1 == 16004) {
                        return;
                    }

                    toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                }
            }
        };
        // The loading state is shown only when the displayed window already has an image, so a
        // first fetch does not replace the build prompt.
        if(panoramaView != null && winID == panoramaView.getWinID() && panoramaView.isPanoramaLoaded()) {
            panoramaView.showLoadingState();
        }
        ProviderFactory.getChannelProvider().getPanoramaUrl(getChannelUuid(winID), panoramaUrlCallback);
    }

    /**
     * Stops the controller's orientation tracking while a dialog is open or the joystick is held.
     * resumeEncryptPrompt starts it again, and both do nothing when the fragment is not ready.
     */
    private void cancelEncryptPrompt() {
        if(isViewReady()) {
            videoController.stopOrientationTracking();
        }
    }

    private void resumeEncryptPrompt() {
        if(isViewReady()) {
            videoController.startOrientationTracking();
        }
    }

    /**
     * Public and a no-op unless the window is Building. For the selected window the stop request
     * is sent, and the UI is switched to stopped at once without waiting for the reply, which on
     * success runs stopBuildingPanorama again. For any other window the stop is sent without a
     * handler and only the state is set to Stopped.
     */
    public void cancelBuildPanorama(int winID) {
        if (getActivity() == null || getVideoView() == null) {
            return;
        }
        final int curSelectedWinID = getVideoView().getSelectedWinID();
        if (getVideoView().getExtra(winID, "BUILD_PANORAMA_STATE") != MediaPlayPropertyKey.BuildPanoramaState.Building) {
            return;
        }
        if (curSelectedWinID == winID) {
            if (resetPanoramaCallback != null) {
                resetPanoramaCallback.cancle();
                resetPanoramaCallback = null;
            }
            resetPanoramaCallback = new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (!isViewReady()) {
                        return;
                    }
                    if (1 == msg.what) {
                        boolean success = (boolean) msg.obj;
                        if (success) {
                            //手动停止 生成
                            stopBuildingPanorama(winID);
                        }
                    }
                }
            };
            ProviderFactory.getChannelProvider().stopBuildPanorama(getChannelUuid(winID), resetPanoramaCallback);
            stopBuildingPanorama(winID);
        } else {
            ProviderFactory.getChannelProvider().stopBuildPanorama(getChannelUuid(winID), null);
            getVideoView().setExtra(winID, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Stopped);
        }
    }


    @Override
    public void onPanoramaResetClick() {
        if (getActivity() == null || getVideoView() == null) {
            return;
        }
        final int winID = getVideoView().getSelectedWinID();
        cancelEncryptPrompt();
        if (getVideoView().getExtra(winID, "BUILD_PANORAMA_STATE") == MediaPlayPropertyKey.BuildPanoramaState.Building) {
            // 退出生成
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
            cancelEncryptPrompt();
            builder.setTitle(R.string.play_module_media_play_cancel_build_image_title)
                    .setLeftButton(R.string.play_module_media_play_continue_build, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog alert, int id, boolean checked) {
                            resumeEncryptPrompt();
                        }
                    })
                    .setRightButton(R.string.play_module_media_play_cancel_build, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog alert, int id, boolean checked) {
                            cancelBuildPanorama(winID);

                        }
                    });
            builder.build().show(getActivity().getSupportFragmentManager(),"mForegroundDialog");
        } else if (hasPanoramaUrl(winID)) {
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
            cancelEncryptPrompt();
            builder.setTitle(R.string.play_module_media_play_reset_panorama_alert_dialog_title)
                    .setMessage(R.string.play_module_media_play_reset_panorama_tips)
                    .setLeftButton(R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog alert, int id, boolean checked) {
                            resumeEncryptPrompt();
                        }
                    }).setRightButton(R.string.play_panorama_reset, new LCAlertDialog.ButtonClickListener() {
                @Override
                public void onClick(LCAlertDialog alert, int id, boolean checked) {
                    if (resetPanoramaCallback != null) {
                        resetPanoramaCallback.cancle();
                        resetPanoramaCallback = null;
                    }
                    // Whatever the stop reply says, a ready fragment closes the progress dialog
                    // and starts a new build flow for the window.
                    resetPanoramaCallback = new BusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            if(isViewReady()) {
                                dissmissProgressDialog();
                                startPanoramaFlow(winID);
                                resumeEncryptPrompt();
                            }
                        }
                    };
                    showProgressDialog(R.layout.play_module_common_progressdialog_layout);
                    ProviderFactory.getChannelProvider().stopBuildPanorama(getChannelUuid(winID), resetPanoramaCallback);
                }
            });
            builder.build().show(getActivity().getSupportFragmentManager(), "mForegroundDialog");
        } else {
            startPanoramaFlow(winID);
        }
    }

    /**
     * Marks the window Stopped and, if it is displayed, tells the view whether an older panorama
     * remains. Orientation tracking is resumed.
     */
    private void stopBuildingPanorama(int winID) {
        if(getVideoView() != null) {
            getVideoView().setExtra(winID, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Stopped);// 停止生成
        }
        if(panoramaView != null && winID == panoramaView.getWinID()) {
            panoramaView.onBuildingPanoramaStopped(hasPanoramaUrl(winID));
        }
        resumeEncryptPrompt();
    }


    /**
     * Chooses the key for a build and either builds at once or asks for a password. The raw key is
     * the stored device password only when the channel's encrypt is 1 and the device's encrypt
     * mode is 1, and otherwise the device serial. A playing window, or a key equal to the serial,
     * builds directly. For example, an encrypted channel with mode 1 that is not playing opens the
     * password dialog with pendingAction 1.
     */
    private void startPanoramaFlow(int winID) {
        if(!isViewReady()) {
            return;
        }
        if(getVideoView() == null) {
            return;
        }
        UniDeviceInfo deviceInfo = ((UniDeviceInfo) getVideoView().getExtra(winID, "deviceInfo"));
        UniChannelInfo channelInfo = ((UniChannelInfo) getVideoView().getExtra(winID, "channelInfo"));
        //这里对老旧设备做适配
        if (channelInfo != null) {
            // Entries from the old device and channel caches replace the window's own info when
            // they exist. A BusinessException is printed and the window's info is kept.
            try {
                UniDeviceInfo oldDeviceInfo = (UniDeviceInfo) ProviderFactory.getOldDeviceCacheProvider().getDevice(channelInfo.getDeviceUuid());
                UniChannelInfo oldChannelInfo = (UniChannelInfo) ProviderFactory.getOldChannelCacheProvider().getChannel(channelInfo.getUuid());
                deviceInfo = oldDeviceInfo != null ? oldDeviceInfo : deviceInfo;
                channelInfo = oldChannelInfo != null ? oldChannelInfo : channelInfo;
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }

        DeviceSource deviceSource = (DeviceSource) getVideoView().getPlayerSource( winID);
        if (deviceSource == null) {
            return;
        }
        if (deviceInfo == null || channelInfo == null) {
            return;
        }
        boolean chnLocalEncryption = (channelInfo.getEncrypt() == 1);
        boolean devSimultaneousEncryption = (deviceInfo.getEncryptMode() == 1);
        String rawKey;
        if(chnLocalEncryption) {
            if(devSimultaneousEncryption) {
                rawKey = ProviderFactory.getDeviceProvider().getDevicePassword(deviceSource.getDeviceSn());
            } else {
                rawKey = deviceSource.getDeviceSn();
            }
        } else {
            rawKey = deviceSource.getDeviceSn();
        }
        boolean justdecrypt = (getVideoView() != null && getVideoView().getPlayState(winID) == PlayState.PLAYING)
                || TextUtils.equals(deviceSource.getDeviceSn(), rawKey);
        if (justdecrypt) {
            startBuildingPanorama(winID, rawKey);
            if (panoramaView != null && winID == panoramaView.getWinID()) {
                panoramaView.onBuildingPanoramaStarted();
            }
        } else {
            if (encryptDialog == null) {
                encryptDialog = new VideoEncryptInputDialog(this, R.string.mobile_common_custom_video_encryption, R.string.mobile_common_input_video_password_tip, winID);
            }
            // A dialog already added or being removed cannot be shown again, so in that case only
            // the mode is recorded.
            if(encryptDialog.isAdded() || encryptDialog.isVisible() || encryptDialog.isRemoving()) {
                pendingAction = 1;
                return;
            }
            encryptDialog.setWindowId(winID);
            encryptDialog.show(getActivity().getSupportFragmentManager(), encryptDialog.getClass().getName());
            pendingAction = 1;
        }
    }

    // 加密弹框关闭
    @Override
    public void onPasswordCancelled() {
        if(encryptDialog != null) {
            encryptDialog.dismiss();
        }
    }

    // 密码输入确认
    @Override
    public void onPasswordConfirmed(int winId, String decryptKey) {
        ProviderFactory.getStatisticsProvider().recordEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
        if (pendingAction == 1) {
            encryptDialog.dismiss();
            // 生成全景图
            startBuildingPanorama(winId, decryptKey);
            if (panoramaView != null && winId == panoramaView.getWinID()) {
                panoramaView.onBuildingPanoramaStarted();
            }
        } else if (pendingAction == 0) {
            encryptDialog.showLoading();
            // 加载全景图
            if (getVideoView() == null) {
                return;
            }
            String panoramaUrl = getVideoView().getStringProperty(winId,"PANORAMA_URL");
            loadPanorama(winId, panoramaUrl, decryptKey);
        }
    }

    @Override
    public void onPanoramaRetry() {
        if (panoramaView == null || getVideoView() == null) {
            return;
        }
        final int curSelectedWinID = getVideoView().getSelectedWinID();
        resetPanorama(curSelectedWinID);
    }

    @Override
    public void onPanoramaTouchStart() {
    }

    @Override
    public void onPanoramaTouchEnd() {
    }

    @Override
    public void onPanoramaDisplayChanged() {
    }

    @Override
    public void onPanoramaDownloadClick() {
        toast("// TODO: 2017/4/20  \u4e0b\u8f7d\u5168\u666f\u56fe\u4e0d\u505a");
    }

    /**
     * Turns a tap on the displayed panorama into a point in panorama image pixels and asks the
     * camera to move there. With a display of 1000 by 250, a panorama of 4000 by 1000 and a tap at
     * (250, 125), the vertical value is 1000*125/250 = 500 and the horizontal value is
     * 4000*250/1000 = 1000. For an overturned camera the horizontal value is mirrored to
     * (1000-250)*4000/1000 = 3000.
     */
    @Override
    public void notifyPanoramaTouch(float angle, float centerX, float centerY) {
        if (!isViewReady()) {
            return;
        }
        if (getVideoView() == null) {
            return;
        }
        LCVideoView videoView = getVideoView();
        int windID = videoView.getSelectedWinID();
        if (videoView == null || !videoView.isCameraExist(windID) || panoramaView == null) {
            return;
        }
        int length = panoramaView.getDisplayImageWidth();
        int height = panoramaView.getDisplayImageHeight();
        int rx = (int) (panoramaView.getPanoramaImageHeight() * centerY / height);//竖坐标
        int ry;
        if (isOverturned()) {
            ry = (int) ((length - centerX) * panoramaView.getPanoramaImageWidth() / length);
        } else {
            ry = (int) (panoramaView.getPanoramaImageWidth() * centerX / length);//横坐标
        }
        if (ptzCallback != null) {
            ptzCallback.cancle();
            ptzCallback = null;
        }
        ptzCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {

            }
        };
        ProviderFactory.getStatisticsProvider().recordEvent("A02_realPlay_turn_panorama_dir", "A02_realPlay_turn_panorama_dir");
        TimeRange timeRange = new TimeRange();
        timeRange.setHorizontal(ry);
        timeRange.setVertical(rx);
        // The point travels in a TimeRange with horizontal and vertical set, and the reply is
        // ignored.
        ProviderFactory.getChannelProvider().moveToPanoramaPoint(getChannelUuid(windID), timeRange, ptzCallback);
    }

    /**
     * Returns the device serial of the window's source, which also serves as the raw decryption
     * key and the zoom storage key. It returns an empty string when there is no video view or
     * source.
     */
    private String getPlayUrl(int windID) {
        if (getVideoView() == null) {
            return "";
        }
        DeviceSource deviceSource = (DeviceSource) getVideoView().getPlayerSource(windID);
        if (deviceSource == null) {
            return "";
        }
        return deviceSource.getDeviceSn();
    }

    /**
     * Returns an empty string instead of null when the window has no channel info, so provider
     * calls always get a string.
     */
    private String getChannelUuid(int windID) {
        if (getVideoView() == null) {
            return "";
        }
        UniChannelInfo channelInfo = getChannelInfo(windID);
        if(channelInfo == null) {
            return "";
        }
        return channelInfo.getUuid();
    }

    private UniChannelInfo getChannelInfo(int windID) {
        if (getVideoView() == null) {
            return null;
        }
        UniChannelInfo channelInfo = ((UniChannelInfo) getVideoView().getExtra(windID, "channelInfo"));
        if (channelInfo == null) {
            return null;
        }
        return channelInfo;
    }

    private UniDeviceInfo getDeviceInfo(int windID) {
        if (getVideoView() == null) {
            return null;
        }
        UniDeviceInfo deviceInfo = ((UniDeviceInfo) getVideoView().getExtra(windID, "deviceInfo"));
        if (deviceInfo == null) {
            return null;
        }
        return deviceInfo;
    }

    /**
     * Reads the overturn status cached for the selected channel. Only Reverse, compared ignoring
     * case, counts as overturned, and any missing piece gives false.
     */
    private boolean isOverturned() {
        if (getVideoView() == null) {
            return false;
        }
        int windID = getVideoView().getSelectedWinID();
        UniChannelInfo channelInfo = getChannelInfo(windID);
        if (channelInfo != null) {
            //设备翻转状态
            DHChannelExtra extra = ProviderFactory.getDeviceCacheManager().getChannelExtra(channelInfo.getDeviceSnCode(), String.valueOf(channelInfo.getIndex()));
            if (extra != null && UniChannelInfo.OverturnStatus.Reverse.name().equalsIgnoreCase(extra.getOverturnStatus())) {
                return true;
            }
        }
        return false;
    }

    private boolean hasPanoramaUrl(int windID) {
        boolean has = (getVideoView() != null && !TextUtils.isEmpty(getVideoView().getStringProperty(windID, "PANORAMA_URL")));
        return has;
    }

    /**
     * Called by the panorama view and after build failures to redraw the panel for a window. The
     * overturn status is synced, the persisted URL is copied into the window's extras, and the
     * view is set to this window. A Building window then shows its stored progress and a Failed
     * one shows the failure view. Otherwise an existing URL is loaded, and a missing one is
     * fetched through the retry path.
     */
    @Override
    public void onPanoramaLayoutShown(int winID) {
        if (panoramaView == null || getVideoView() == null) {
            return;
        }
        syncOverturnStatus(winID);
        Logger2.log("PTZ","onPanoramaLayoutShown:winID ==  " + winID);
        restorePanoramaUrl(winID);
        String panoramaUrl = getVideoView().getStringProperty(winID, "PANORAMA_URL");
        panoramaView.setWinID(winID);

        if (getVideoView().getExtra(winID, "BUILD_PANORAMA_STATE") == MediaPlayPropertyKey.BuildPanoramaState.Building) {
            int progress = getVideoView().getIntProperty(winID, "GET_PANORAMA_PROGRESS");
            panoramaView.onUpdateBuildingPanoramaProgress(progress);
        } else if (getVideoView().getExtra(winID, "BUILD_PANORAMA_STATE") == MediaPlayPropertyKey.BuildPanoramaState.Failed) {
            panoramaView.onBuildingPanoramaFailed(hasPanoramaUrl(winID));
        } else {
            if (hasPanoramaUrl(winID)) {
                loadPanorama(winID, panoramaUrl, null);
            } else {
                resetPanorama(winID);
            }
        }
    }

    /**
     * The overturn status is queried only when the cached status is None. The answer is cached as
     * Reverse or Normal, so later taps read it from the cache without another request.
     */
    private void syncOverturnStatus(int winID) {
        final UniChannelInfo channelInfo = getChannelInfo(winID);
        if (channelInfo != null) {
            //设备翻转状态
            DHChannelExtra extra = ProviderFactory.getDeviceCacheManager().getChannelExtra(channelInfo.getDeviceSnCode(), String.valueOf(channelInfo.getIndex()));
            if (extra != null && UniChannelInfo.OverturnStatus.None.name().equalsIgnoreCase(extra.getOverturnStatus())) {
                ProviderFactory.getChannelProvider().queryOverturnStatus(channelInfo.getUuid(), new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if(!isViewReady()) {
                            return;
                        }
                        if(msg.what == 1) {
                            boolean on = (boolean) msg.obj;
                            ProviderFactory.getDeviceCacheManager().updateChannelOverturn(channelInfo.getDeviceSnCode(), String.valueOf(channelInfo.getIndex()), on ? UniChannelInfo.OverturnStatus.Reverse.name() : UniChannelInfo.OverturnStatus.Normal.name());
                        }
                    }
                });
            }
        }
    }

    /**
     * The URL is stored under channel UUID plus "PANORAMA_URL" plus user id, so each user and
     * channel has its own entry. With nothing stored, the window's extra is set to an empty
     * string.
     */
    private void restorePanoramaUrl(int winID) {
        if (getActivity() == null || getVideoView() == null) {
            return;
        }
        String cacheName = getChannelUuid(winID) + "PANORAMA_URL" + ProviderFactory.getUserProvider().getUserId();
        String url = PreferenceHelper.getInstance(getActivity().getApplicationContext()).getString(cacheName, "");
        getVideoView().setExtra(winID, "PANORAMA_URL", url);
    }

    private void savePanoramaUrl(int winID, String url) {
        if (getActivity() == null) {
            return;
        }
        String cacheName = getChannelUuid(winID) + "PANORAMA_URL" + ProviderFactory.getUserProvider().getUserId();
        PlayUtils.savePanoramaUrl(getActivity().getApplicationContext(), cacheName, url);
    }

    /**
     * Closes the dialog only if it is showing for this window, and clears the typed password
     * first. An IllegalStateException from dismissing after state has been saved is caught and
     * ignored.
     */
    private void dismissEncryptDialog(int winID) {
        if (encryptDialog != null && encryptDialog.isVisible() && encryptDialog.getWindowId() == winID) {
            encryptDialog.clearPassword();
            try {
                encryptDialog.dismiss();
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Dismisses with state loss allowed and drops the reference, so the next prompt creates a new
     * dialog.
     */
    private void dismissEncryptDialogSafely() {
        if (encryptDialog != null && encryptDialog.isVisible()) {
            try {
                encryptDialog.dismissAllowingStateLoss();
            } catch (IllegalStateException e) {
            }
            encryptDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // The rudder's bitmaps are released and any open password dialog is closed before the
        // fragment is destroyed.
        if (pagerAdapter != null) {
            pagerAdapter.release();
        }
        dismissEncryptDialogSafely();
        super.onDestroy();
    }

    /**
     * Callbacks that arrive after the fragment was detached, or before a controller was set, are
     * ignored through this check.
     */
    private boolean isViewReady() {
        return videoController != null && getActivity() != null && isAdded();
    }

    /**
     * False whenever the controller or video view is missing, so controls default to disabled.
     */
    private boolean isPlaying() {
        return videoController != null &&
                videoController.getVideoView() != null &&
                videoController.getVideoView().getPlayState(videoController.getVideoView().getSelectedWinID()) == PlayState.PLAYING;
    }

    /**
     * Receives the layout id of the page that became current, not its position.
     */
    public interface PageTypeListener {
        void onPageTypeChanged(int layout);
    }

    /**
     * Builds the pager's pages from pageLayouts and binds their widgets to fields on itself and
     * the fragment. The three container fields are always null, so each instantiation inflates a
     * fresh page.
     */
    class PanoramaPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        private final View ptzContainer = null;
        private final View panoramaContainer = null;
        private final View favContainer = null;
        private Rudder rudder;
        private VerticalSeekBar zoomSeekBar;
        private LinearLayout zoomSeekBarLayout;
        private ImageButton zoomAddButton;
        private ImageButton zoomReduceButton;
        /**
         * The direction last sent as a Long move. The joystick uses it to know which direction to
         * stop when it returns to centre.
         */
        Direction lastDirection = null;

        /**
         * Shared click listener for the favourite page. The more button opens collection settings
         * with the selected window's list. The setting button opens the cruise settings screen
         * through ARouter with request code 257, but only for a known, non-shared channel.
         */
        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.getId() == R.id.tv_fav_more) { // 编辑界面

                    if (UiUtils.isFastClick() || !isViewReady()) {
                        return;
                    }
                    if (getVideoView() == null) {
                        return;
                    }
                    DeviceSource source = (DeviceSource) getVideoView().getPlayerSource( getVideoView().getSelectedWinID());
                    if (source == null) {
                        return;
                    }
                    int selectWinId = getVideoView().getSelectedWinID();
                    ArrayList<FavAdapterItemBean> favItems = (ArrayList<FavAdapterItemBean>) getVideoView().getExtra(selectWinId, "COLLECTION_POINT_INFOS");
                    openCollectionSetting(source.getDeviceSn(), source.getChannel(),favItems);
                } else if(view.getId() == R.id.tv_fav_setting) { // 设置界面
                    if (UiUtils.isFastClick() || !isViewReady()) {
                        return;
                    }
                    if (getVideoView() == null) {
                        return;
                    }

                    UniChannelInfo channelInfo = (UniChannelInfo)getVideoView().getExtra( getVideoView().getSelectedWinID(), "channelInfo");
                    if(channelInfo == null || channelInfo.isShare()) {
                        return;
                    }
                    //跳转到巡航设置
                    Bundle bundle = new Bundle();
                    bundle.putString("device_id", channelInfo.getDeviceSnCode());
                    bundle.putString("channel_id", String.valueOf(channelInfo.getIndex()));
                    bundle.putInt("request_code", 257);
                    ARouter.getInstance().build("/DHDeviceModule/activity/SmartCruiseActivity")
                            .with(bundle)
                            .navigation(getActivity(),bundle.getInt("request_code"));
                }
            }
        };

        public void release() {
            if (rudder != null) {
                rudder.releaseBitmaps();
            }
        }

        /**
         * Opens nothing when the list is null or empty. Otherwise it starts
         * CollectionPointSettingActivity with the list, serial and channel, for result code 256.
         */
        private void openCollectionSetting(String sn, int channel, ArrayList<FavAdapterItemBean> favItems) {
            if (favItems == null || favItems.size() == 0) {
                return;
            }
            Intent fav_setting = new Intent();
            fav_setting.setClass(getActivity(), CollectionPointSettingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("fav_point_list", favItems);
            bundle.putString("DEVICE_SNCODE", sn);
            bundle.putInt("CHANNEL_INDEX", channel);
            fav_setting.putExtras(bundle);
            startActivityForResult(fav_setting, 256);
        }

        public PanoramaPagerAdapter() {
        }

        /**
         * The count follows pageLayouts, which is changed in place, which is why every rebuild is
         * followed by notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return pageLayouts.size();
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public View createPage(ViewGroup container, int position) {
            Logger2.log("PTZ","test ---- instantiateItem: position = " + position);
            if (inflater == null) {
                inflater = (LayoutInflater) container.getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            View pageView = null;
            int id = pageLayouts.get(position);
            if (id == R.layout.play_module_ptz_icon_layout) {
                pageView = inflateIfNeeded(this.ptzContainer, id);
                this.rudder = (Rudder) pageView.findViewById(R.id.rudder);
                this.zoomSeekBar = (VerticalSeekBar) pageView.findViewById(R.id.zoom_seek_bar);
                this.zoomSeekBarLayout = (LinearLayout) pageView.findViewById(R.id.zoom_seek_bar_ll);
                this.zoomAddButton = (ImageButton) pageView.findViewById(R.id.zoom_add);
                this.zoomReduceButton = (ImageButton) pageView.findViewById(R.id.zoom_reduce);
                rudder.setRudderEnabled(isPlaying());
                rudder.setRudderListener(new Rudder.RudderListener() {
                    @Override
                    public void onTouchStart() {
                        cancelEncryptPrompt();
                        viewPager.setLocked(true);
                    }

                    @Override
                    public void onDirectionChange(Direction direction) {
                        Logger2.log("PTZ","direction == " + direction);
                        // Returning to centre after a direction sends a Short stop for that
                        // direction. A new direction sends a Long move, and the same direction
                        // reported again sends nothing.
                        if(direction == null && lastDirection != null) {
                            sendPtzCommand(lastDirection, PtzReqParams.Duration.Short, true);
                            lastDirection = null;
                        } else if(direction != lastDirection) {
                            lastDirection = direction;
                            sendPtzCommand(lastDirection, PtzReqParams.Duration.Long, false);
                        }
                    }

                    @Override
                    public void onDirectionRelease(Direction direction) {
                        sendPtzCommand(direction, PtzReqParams.Duration.Short, false);

                    }

                    @Override
                    public void onTouchEnd() {
                        resumeEncryptPrompt();
                        viewPager.setLocked(false);
                    }
                });


                // When zoom is supported, the slider is first set from the stored level and then a
                // channel sync is requested, whose reply updates the level.
                boolean supportZoom = MediaPlayFuncSupportUtils.supportsZoomFocus(getChannelInfo(selectedWinId), getDeviceInfo(selectedWinId));
                if(supportZoom) {
                    this.zoomSeekBarLayout.setVisibility(View.VISIBLE);
                    updateZoomProgress();
                    requestChannelSync();
                } else {
                    this.zoomSeekBarLayout.setVisibility(View.GONE);
                }
                boolean isPlaying = isPlaying();
                // These go through the fragment's pagerAdapter field, which already refers to this
                // adapter, because it is assigned before setAdapter in both initViews and
                // recreatePagerAdapter.
                PanoramaViewFragment.this.pagerAdapter.zoomReduceButton.setEnabled(isPlaying);
                PanoramaViewFragment.this.pagerAdapter.zoomReduceButton.setAlpha(isPlaying ? 1f : 0.3f);
                PanoramaViewFragment.this.pagerAdapter.zoomAddButton.setEnabled(isPlaying);
                PanoramaViewFragment.this.pagerAdapter.zoomAddButton.setAlpha(isPlaying ? 1f : 0.3f);
                this.zoomAddButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        zoomPanorama(true);
                    }
                });

                this.zoomReduceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        zoomPanorama(false);
                    }
                });
                this.zoomSeekBar.setEnabled(isPlaying);
                this.zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Only the final slider position is sent, as an absolute "cover" level.
                        // Progress 40 is sent as 0.4.
                        sendZoomCommand("cover", (double)seekBar.getProgress()/100);
                    }
                });
            } else if (id == R.layout.play_module_panorama_layout) {
                pageView = inflateIfNeeded(this.panoramaContainer, id);
                // panoramaView always points at the most recently created panorama page, and every
                // panorama callback checks it for null.
                panoramaView = (PanoramaView) pageView.findViewById(R.id.panorama_view);
                panoramaView.setPanoramaListener(PanoramaViewFragment.this);
                int screenWidth = pageView.getResources().getDisplayMetrics().widthPixels;
                panoramaView.setScreenWidth(screenWidth);
            } else if (id == R.layout.play_module_fav_point_layout) {
                pageView = inflateIfNeeded(this.favContainer, id);
                ImageView favAddView = (ImageView) pageView.findViewById(R.id.tv_fav_add);
                ImageView favMoreView = (ImageView) pageView.findViewById(R.id.tv_fav_more);
                TextView favSettingView = (TextView) pageView.findViewById(R.id.tv_fav_setting);
                RelativeLayout timedCruiseLayout = (RelativeLayout) pageView.findViewById(R.id.rl_timed_cruise_setting);
                favLoadingBar = (ProgressBar) pageView.findViewById(R.id.pb_fav_loading);
                favEmptyText = (TextView) pageView.findViewById(R.id.tv_fav_none);
                favRecyclerView = (RecyclerView) pageView.findViewById(R.id.rv_fav_point_list);
                PanoramaViewFragment.this.timedCruiseLayout = timedCruiseLayout;
                PanoramaViewFragment.this.favMoreView = favMoreView;
                PanoramaViewFragment.this.favAddView = favAddView;
                UniChannelInfo channelInfo = getChannelInfo(selectedWinId);
                updateTimedCruiseLayout(getChannelInfo(selectedWinId));
                // The cruise setting click is wired only if, when the page is created, timed
                // cruise is supported and the channel is known and not shared.
                if(timedCruiseSupported && channelInfo != null && !channelInfo.isShare()) { // 巡航支持
                    favSettingView.setOnClickListener(pagerAdapter.clickListener);
                }
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                favRecyclerView.setLayoutManager(layoutManager);
                ViewGroup.LayoutParams layoutParams = favRecyclerView.getLayoutParams();
                int screenWidth = pageView.getResources().getDisplayMetrics().widthPixels;
                // Sizes each list row like a 16:9 thumbnail two fifths of the screen wide, using
                // integer steps. A width of 1080 gives 432, then 432*9/16 = 243 pixels high.
                layoutParams.height = screenWidth * 2 / 5 * 9 / 16;
                favRecyclerView.setLayoutParams(layoutParams);
                
                favAddView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UiUtils.isFastClick() || getVideoView() == null) {
                            return;
                        }
                        final int winId = getVideoView().getSelectedWinID();
                        ArrayList<FavAdapterItemBean> favPointInfos = (ArrayList<FavAdapterItemBean>) getVideoView().getExtra(winId, "COLLECTION_POINT_INFOS");
                        // A window may hold at most six favourite points, the same limit
                        // refreshFavPoints applies to lists from the device.
                        if (favPointInfos != null && favPointInfos.size() >= 6) {
                            toast(R.string.play_module_media_play_collection_max);
                            return;
                        }
                        // When snapshots are supported, the current frame is saved to a temporary
                        // file, compressed to JPEG at quality 70 and Base64-encoded as the point's
                        // image. A failed snapshot, an undecodable file or missing support saves
                        // the point with no image or an empty one. Snapshot callbacks for another
                        // window are ignored.
                        if (ProviderFactory.getFuncControlProvider().isSupported()) {
                            String snapPath = ProviderFactory.getAPPProvider().getCachePath() + "/temp_fav_point.jpg";
                            getVideoView().snapPicWithCallback(winId, new ParamEvent( snapPath, false, new SnapPicCommand.SnapCallback() {
                                @Override
                                public void onSnapSuccess(int windID, String path) {
                                    if (windID != winId) {
                                        return;
                                    }
                                    String favoriteImg = null;
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    final Bitmap mBitmap = BitmapUtils.decodeSampledBitmap(path);
                                    if (mBitmap != null) {
                                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                                        byte [] bytes = baos.toByteArray();
                                        favoriteImg = Base64Utils.encode(bytes);
                                    } else {
                                        Logger2.log("","mBitmap == null");
                                    }
                                    saveFavPoint(favRecyclerView, favAdapter, favoriteImg);
                                }

                                @Override
                                public void onSnapFailed(int snapFailedWinID) {
                                    if (snapFailedWinID != winId) {
                                        return;
                                    }
                                    saveFavPoint(favRecyclerView, favAdapter, "");
                                }
                            }));
                        } else {
                            saveFavPoint(favRecyclerView, favAdapter, "");
                        }
                    }
                });
                favMoreView.setOnClickListener(pagerAdapter.clickListener);
            }
            // The page is added to the container here and removed in destroyItem, and the page
            // view itself is the object the pager tracks.
            container.addView(pageView);
            return pageView;
        }

        private View inflateIfNeeded(View pageView, int layoutId) {
            if (pageView == null) {
                return inflater.inflate(layoutId, null);
            }
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View viewToRemove = (View) object;
            container.removeView(viewToRemove);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own root view, so matching is by identity.
            return view == object;
        }
    }
}
