/*
 * Provides the shared base for fragments that host an LCVideoView player window. Subclasses supply
 * the layout, video view, controller, title bar and presenter through abstract factory hooks.
 * onCreate builds the message handler, permission helper and presenter. onCreateView then calls
 * the hooks in a fixed order, so each later hook can use what an earlier one made. A wake lock
 * keeps the screen bright between onResume and onPause, and orientation follows sensor tracking
 * and event-bus requests unless locked or suspended. Player and cover callbacks mostly have empty
 * bodies for subclasses to override, while recording, snapshots and the password dialog go through
 * helper classes, gated on storage checks and on attachment.
 */
package com.mm.android.playmodule.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.videoview.EventID;
import com.lorreno.videoview.LCSDKUtils;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.ParamEvent;
import com.lorreno.videoview.PlayerInfo;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.PlaybackListener;
import com.lorreno.videoview.VideoViewListener;
import com.lorreno.videoview.command.PlayOption;
import com.lorreno.videoview.command.RecordFileInfo;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.TaskRunner;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.mobilecommon.utils.ErrorCodeUtils;
import com.mm.android.mobilecommon.utils.EventUtils;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.FileUtils2;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PopupRegistry;
import com.mm.android.mobilecommon.utils.StorageUtils2;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.cover.PlayWindowAdapter;
import com.mm.android.playmodule.cover.CoverView.CoverViewListener;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.handler.WeakActivityHandler;
import com.mm.android.playmodule.liveplay.BasePlayPresenter;
import com.mm.android.playmodule.player.Lifecycle;
import com.mm.android.playmodule.player.PlaybackBase;
import com.mm.android.playmodule.player.PlaybackOrientationListener;
import com.mm.android.playmodule.utils.PlayStatLogger;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.playmodule.utils.SoundPlayer;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.appcore.SystemInfoApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * T is the type of mvpPresenter, which only onDestroyView touches here; the separate presenter
 * field holds the BasePlayPresenter returned by createPresenter.
 */
public abstract class MediaPlayBaseFragment<T extends PresenterLifecycle> extends BaseFragment
		implements VideoViewListener, CoverViewListener, CommonTitle.OnTitleClickListener, MvpView, PlaybackBase {
	protected LCVideoView videoView;
	protected PlayWindowAdapter playerController;
	protected boolean fullscreen;
	/**
	 * Set by onRecordStart and cleared only by clearSuspended; while true, applyOrientation and
	 * both orientation-tracking calls do nothing.
	 */
	private boolean suspended;
	/**
	 * Set in onDestroyView and never reset here, so isViewActive reports false from then on.
	 */
	protected boolean destroyed = false;
	private PowerManager.WakeLock wakeLock;
	/**
	 * When true, applyOrientation returns without acting, so switchToLandscape, switchToPortrait
	 * and event-bus orientation requests are all dropped.
	 */
	private boolean orientationLocked;
	private CommonTitle title;
	private View rootView;
	private SoundPlayer captureSoundPlayer;
	/**
	 * Created in onCreate before super.onCreate; onDestroy removes its pending messages and
	 * callbacks.
	 */
	private Handler handler;
	private BasePlayPresenter presenter;

	protected T mvpPresenter;
	protected PermissionHelper helper;

	public MediaPlayBaseFragment() {
		suspended = false;
	}

	protected BasePlayPresenter getPresenter() {
		return presenter;
	}

	protected abstract BasePlayPresenter createPresenter();

	protected void initTitle(CommonTitle title) {
		if (title != null) {
			title.setOnTitleClickListener(this);
		}
	}

	protected abstract View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract LCVideoView createVideoView(View contentView);

	protected abstract void initialize();

	protected abstract void initViews(View contentView);

	protected abstract CommonTitle createTitleBar(View contentView);

	protected abstract PlayWindowAdapter createPlayerController(LCVideoView videoView);

	protected abstract void onHandlerMessage(Message msg);

	protected abstract void setupVideoView(LCVideoView videoView);

	public LCVideoView getVideoView() {
		return videoView;
	}

	protected PlayWindowAdapter getPlayerController() {
		return playerController;
	}

	protected CommonTitle getTitle() {
		return title;
	}

	public View getContentView() {
		return rootView;
	}

	public SoundPlayer getCaptureSoundPlayer() {
		return captureSoundPlayer;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Requests the orientation only when attached, not suspended, the video view exists and
	 * orientation is unlocked; any exception from the activity call is printed and swallowed
	 * rather than rethrown.
	 */
	protected void applyOrientation(int orientation) {
		if (this.isAttached() && !this.isSuspended() && this.videoView != null && !orientationLocked)
			try {
				this.getActivity().setRequestedOrientation(orientation);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	private Dialog shadeDialog;

	/**
	 * Any shade already showing is dismissed first, so at most one is tracked at a time. The
	 * dialog style follows the fullscreen flag. Colour and alpha apply only when fourGWarnningBG
	 * is true, and backgroundColor is read through getResources, so it must be a colour resource
	 * id. Dismissal is scheduled after delay milliseconds through the handler, which therefore
	 * must already exist.
	 */
	private void showShadeDialog(boolean fourGWarnningBG, float alpha, int backgroundColor, long delay) {
		if (isAdded()) {
			if (shadeDialog != null && shadeDialog.isShowing()) {
				shadeDialog.dismiss();
				shadeDialog = null;
			}
			if (fullscreen) {
				shadeDialog = new Dialog(this.getActivity(),
						com.mm.android.playmodule.R.style.mobile_common_Dialog_Fullscreen);
			} else {
				shadeDialog = new Dialog(this.getActivity(),
						com.mm.android.playmodule.R.style.mobile_common_Dialog_No_Title);
			}
			View v = ((LayoutInflater) this.getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(com.mm.android.playmodule.R.layout.play_module_dialog_layout, null, false);
			if (fourGWarnningBG) {
				v.setBackgroundColor(getResources().getColor(backgroundColor));
				v.setAlpha(alpha);
			}

			shadeDialog.setContentView(v);

			if (shadeDialog.getWindow() != null)
				shadeDialog.getWindow().setWindowAnimations(com.mm.android.playmodule.R.style.mobile_common_shade_alpha);

			shadeDialog.show();
			// 257 dismisses the shade dialog in the handler
			handler.sendEmptyMessageDelayed(257, delay);
		}
	}

	/**
	 * Untinted shade that the handler closes after 500 ms.
	 */
	protected void showDefaultShade() {
		showShadeDialog(false, 0, 0, 500);
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
		// Built before super.onCreate so the handler exists before anything can post to it. Every
		// message, 257 included, is also passed on to onHandlerMessage.
		handler = new WeakActivityHandler(getActivity()) {
			@Override
			public void onMessage(Message msg) {
				switch (msg.what) {
				case 257:
					if (shadeDialog != null) {
						shadeDialog.dismiss();
					}
					break;
				}

				onHandlerMessage(msg);

			}
		};
		super.onCreate(savedInstanceState);
		// The presenter is created after initialize, so a subclass can prepare any state it needs
		// first; addTask then registers it, which calls onPause on every registered entry, the new
		// one included.
		helper = new PermissionHelper(this);
		initialize();
		presenter = createPresenter();
		addTask(presenter);
	}

	/**
	 * Runs on the main thread for FlagEvent posts. An enabled event with key WIFI closes the
	 * mobile-data alert first. Any enabled event is forwarded to onFileSaved with value then key,
	 * but only while the app is in the foreground. A disabled event passes its value to
	 * onMessageReceived.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNetWorkChangeEvent(final FlagEvent event) {
		if (isAttached() || isVisible()) {
			if (event.enabled) {
				if (TextUtils.equals(event.key, "WIFI")) {
					DialogUtils.dismissMobileAlertDialog(getActivity());
				}
				if (UiUtils.isAppInForeground(ProviderFactory.getAppProvider().getAppContext())) {
					onFileSaved(event.value, event.key);
				}

			} else {
				onMessageReceived(event.value);
			}
		}

	}

	protected abstract void onFileSaved(String filePath, String fileHeight);

	protected abstract void onMessageReceived(String message);

	/**
	 * Filled by addTask and set to null in onDestroy, after which addTask does nothing.
	 */
	private ArrayList<Lifecycle> taskList = new ArrayList<>();

	/**
	 * Appends l and then calls onPause on each non-null entry, so earlier entries are paused again
	 * on every add.
	 */
	private void addTask(Lifecycle l) {
		if (taskList != null) {
			taskList.add(l);
			for(Lifecycle lifecycle : taskList){
				if(lifecycle!=null){
					lifecycle.onPause();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Title setup runs before the video view is created, createPlayerController receives the
		// view just created, and setupVideoView and initViews run only once both exist.
		View view = this.inflateContentView(inflater, container, savedInstanceState);
		rootView = view;
		this.title = this.createTitleBar(view);
		this.initTitle(title);
		this.videoView = this.createVideoView(view);
		this.playerController = this.createPlayerController(videoView);
		this.setupVideoView(videoView);
		this.initViews(view);
		// A new SoundPlayer is made per view creation, any earlier one is released here, and
		// onDestroy releases the last.
		if (captureSoundPlayer != null) {
			captureSoundPlayer.release();
		}
		captureSoundPlayer = new SoundPlayer(getActivity());
		captureSoundPlayer.loadSound(0, com.mm.android.playmodule.R.raw.play_capture);
		// The progress dialog cannot be cancelled by the user.
		setProgressDialogCancelable(false);
		return view;
	}

	@Override
	public void onResume() {
		// A new wake lock is made on each resume and released in onPause, keeping the screen
		// bright while the page is in the foreground. With no activity nothing is acquired, and
		// onPause then finds nothing to release.
		if (this.getActivity() != null) {
			PowerManager pManager = (PowerManager) this.getActivity().getSystemService(Context.POWER_SERVICE);
			this.wakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
					"LorreNo.MediaPlayBaseFragment");
			this.wakeLock.acquire();
		}

		super.onResume();
		ProviderFactory.getStatisticsProvider().onPageStart(this.getClass().getSimpleName());

	}

	@Override
	public void onDragEnd(int id) {

	}

	@Override
	public void onPause() {
		if (this.wakeLock != null) {
			this.wakeLock.release();
			// Nulling the field keeps a second onPause from releasing the same lock again.
			this.wakeLock = null;
		}

		super.onPause();
		ProviderFactory.getStatisticsProvider().onPageEnd(this.getClass().getSimpleName());

	}

	void switchToLandscape() {
		// Orientation value 1 is Configuration.ORIENTATION_PORTRAIT, so landscape is requested
		// only from portrait; switchToPortrait mirrors this with value 2, which is landscape.
		if (this.isAdded() && this.getResources().getConfiguration().orientation == 1) {
			applyOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	public void switchToPortrait() {
		if (this.isAdded() && this.getResources().getConfiguration().orientation == 2) {
			applyOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public void setOrientationLocked(boolean locked) {
		this.orientationLocked = locked;
	}

	public boolean isOrientationLocked() {
		return this.orientationLocked;
	}

	@Override
	public boolean isAttached() {
		// False when no activity is attached, otherwise whatever isAdded reports.
		return this.getActivity() == null ? false : this.isAdded();
	}

	@Override
	public PlaybackListener getPlayer() {
		// The player controller serves as the PlaybackListener.
		return this.getPlayerController();
	}

	@Override
	public void startOrientationTracking() {
		// Starts orientation-sensor tracking, and stopOrientationTracking stops it. Both are
		// skipped while suspended.
		if (this.isAttached() && !this.isSuspended()) {
			this.enableOrientationListener();
		}

	}

	private boolean isSuspended() {
		return this.suspended;
	}

	@Override
	public void stopOrientationTracking() {
		if (this.isAttached() && !this.isSuspended()) {
			this.disableOrientationListener();
		}
	}

	private void enableOrientationListener() {
		// The listener is built lazily with the application context at normal sensor delay and
		// reused until onDestroyView drops it. If the device cannot detect orientation, it is
		// disabled instead of enabled.
		if (orientationListener == null) {
			orientationListener = new PlaybackOrientationListener(ProviderFactory.getAppProvider().getAppContext(),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		} else {
			orientationListener.disable();
		}
	}

	private PlaybackOrientationListener orientationListener;

	private void disableOrientationListener() {
		if (orientationListener != null) {
			orientationListener.disable();
		}
	}

	@Override
	public boolean isViewActive() {
		// True only before onDestroyView has run and while an activity is attached and the
		// fragment is added.
		return !destroyed && getActivity() != null && isAdded();
	}

	@Override
	public void showToastInfo(String info) {
		this.toast(info);
	}

	@Override
	public void showToastInfo(int resID) {
		this.toast(resID);
	}

	@Override
	public void showProgressDialog() {
		this.showProgressDialog(R.layout.mobile_common_progressdialog_layout);

	}

	@Override
	public void cancelProgressDialog() {
		this.dissmissProgressDialog();
	}

	@Override
	public Context getContextInfo() {
		return this.getActivity();
	}

	@Override
	public void onCommonTitleClick(int id) {
		// Fast repeat clicks are ignored, and only the left title button is handled, by finishing
		// the host activity.
		if (!UiUtils.isFastClick()) {
			switch (id) {
			case CommonTitle.ID_LEFT:
				if (this.getActivity() != null) {
					this.getActivity().finish();
				}
				break;
			}
		}

	}

	@Override
	public boolean onBackPressed() {
		// Returning false leaves back handling to the caller.
		return false;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The class name is registered on attach and removed on detach, so the tag stays
		// registered exactly while attached.
		PopupRegistry.addTag(this.getClass().getName());
	}

	@Override
	public void onDetach() {
		PopupRegistry.removeTag(this.getClass().getName());
		super.onDetach();
	}

	@Override
	public void onCameraAdded(int paramInt) {

	}

	@Override
	public void onSnapFailed(int windowIndex) {

	}

	public void dismissVisibleDialogs() {
		if (this.getActivity() != null) {
			// Casts the host to BaseFragmentActivity, so the fragment must be hosted by one. Each
			// visible dialog fragment it tracks is dismissed allowing state loss, which works even
			// after the activity state has been saved.
			List<BaseDialogFragment> dialogFragments = ((BaseFragmentActivity) this.getActivity()).getDialogFragments();
			if (dialogFragments != null) {
				for (BaseDialogFragment f : dialogFragments) {
					if (f.isVisible()) {
						f.dismissAllowingStateLoss();
					}
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		// destroyed is set first so isViewActive turns false before teardown starts. The video
		// view is uninitialised before the controller built on it is released, and the two debug
		// marks bracket the teardown.
		destroyed = true;
		if (mvpPresenter != null) {
			mvpPresenter.onDestroy();
		}
		PlayStatLogger.logDebug("fragment_on_destroy_view_begin_time");
		this.dismissVisibleDialogs();
		this.disableOrientationListener();
		// Dropped so that a later startOrientationTracking builds a new listener.
		this.orientationListener = null;
		this.videoView.uninit();
		this.playerController.release();
		super.onDestroyView();
		PlayStatLogger.logDebug("fragment_on_destroy_view_end_time");
	}

	@Override
	public void onRecordStart() {
		// Recording suspends orientation handling until clearSuspended is called.
		suspended = true;
	}

	void clearSuspended() {
		this.suspended = false;
	}

	@Override
	public void onDestroy() {
		// Calls onResume on each registered task, then empties and drops the list so later addTask
		// calls are ignored.
		if (taskList != null) {
			for (Lifecycle l : taskList) {
				if (l != null) {
					l.onResume();
				}
			}
			taskList.clear();
			taskList = null;
		}
		if (shadeDialog != null) {
			shadeDialog.dismiss();
			shadeDialog = null;
		}
		if (captureSoundPlayer != null) {
			captureSoundPlayer.release();
		}
		// Removing every pending message drops any scheduled 257, so no shade dismissal or
		// onHandlerMessage call arrives after destruction.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void onEventCallback(EventID eventId, int winIndex, int paramInt, Object paramObject) {
		// Only player-error callbacks with paramInt 99 are handled, and paramObject must then be a
		// String. A message holding a known error code is posted through EventUtils. The exact
		// message "-2" instead triggers a background re-login with the SDK, and any other message
		// is ignored.
		if (eventId == EventID.PLAYER_ERROR_CALL_BACK && paramInt == 99) {
			String errorMsg = (String) paramObject;
			if (ErrorCodeUtils.containsErrorCode(errorMsg))
				EventUtils.postMessage(errorMsg);
			else {
				if (TextUtils.equals(errorMsg, "-2")) {

					// re-initialise the SDK login with the current server info
					TaskRunner.execute(new Runnable() {

						@Override
						public void run() {
							// Runs on a worker thread. The p2p entry supplies address, port and
							// key, and the pss entry supplies address and port. With a null list
							// or a missing entry, the starting values (empty address, port 0) are
							// passed on, and when several entries share a type, the last one wins.
							List<ServerInfo> list = ProviderFactory.getP2PProvider().getServerList();
							SystemInfoApi systemInfo = ProviderFactory.getSystemInfo();
							LCSDKUtils.LoginHelper.setClientId(systemInfo.getClientId());
							int pssListenPort = 0;
							int p2pListenPort = 0;
							String pssIntenerUrl = "";
							String p2pIntenerUrl = "";
							String p2pkey = "P2P_KEY_PLACEHOLDER";
							if (list != null) {
								for (ServerInfo cloudServerInfo : list) {
									if (cloudServerInfo.getType().equals("p2p")) {
										p2pIntenerUrl = cloudServerInfo.getIp();
										p2pListenPort = cloudServerInfo.getPort();
										p2pkey = cloudServerInfo.getP2pKey();
									} else {
										if (cloudServerInfo.getType().equals("pss")) {
											pssIntenerUrl = cloudServerInfo.getIp();
											pssListenPort = cloudServerInfo.getPort();
										}
									}

								}
							}

							String deviceId = systemInfo.getToken();
							// App type 0 logs in with the device token and media token, first
							// swapping a leading token/ prefix for a fixed path prefix. Any other
							// type logs in with an empty id and the p2p key, with the last flag
							// true. In both cases the REST helper is then initialised with the
							// server host and both tokens.
							if (ProviderFactory.getAppProvider().getAppType()
									== 0) {
								if (deviceId.startsWith("token/")) {
									deviceId = "LeChange\\Base\\phone\\lcbaseapp\\"
											+ deviceId.replace("token/", "");
								}
								LCSDK_Login.getInstance().init(p2pIntenerUrl, p2pListenPort, pssIntenerUrl,
										pssListenPort, deviceId, systemInfo.getMediaToken(), false);
							} else {
								LCSDK_Login.getInstance().init(p2pIntenerUrl, p2pListenPort, pssIntenerUrl,
										pssListenPort, "", p2pkey, true);
							}
							LCSDKUtils.RestApiHelper.init(ProviderFactory.getAppProvider().getServerHost(),
									systemInfo.getToken(), systemInfo.getMediaToken());

						}
					});
				}
			}
		}

	}

	@Override
	public void onPageChangeEnd(int paramInt1, int paramInt2, int paramInt3, PageChange page) {
	}

	@Override
	public void onPageChangeStart(int paramInt1, int paramInt2, int paramInt3, PageChange pageChange) {
	}

	@Override
	public void onSnapSuccess(int id) {
	}

	@Override
	public void onSpeedChanged(int id) {
	}

	@Override
	public void onPlayerLoading(int id) {
	}

	@Override
	public void onPlayerFinishedBegin(int id) {
	}

	@Override
	public void onPlayerBegin(int id) {
	}

	@Override
	public void onPlayerFinished(int id) {
	}

	@Override
	public void onSoundChanged(int id) {
	}

	@Override
	public void onSeekSuccess(int id) {
	}

	@Override
	public void onRecordStateChanged(int id) {
	}

	@Override
	public void onRecordFailed(int id) {
	}

	@Override
	public void onBadFile(int id) {
	}

	@Override
	public void onPlayerStopped(int id) {

	}

	@Override
	public void onSeekFailed(int id) {
	}

	@Override
	public void onWindowDeleted(int id) {
	}

	@Override
	public void onPauseOrResume(int id) {
	}

	@Override
	public void onSeekStart(int id) {
	}

	@Override
	public void onAddCamera(int id) {
	}

	@Override
	public void onCameraRemoved(int id) {
	}

	@Subscribe
	public void OnOrientationChangedEvent(com.mm.android.playmodule.liveplaybackmix.model.IntValue event) {
		// With no thread mode given, EventBus delivers this on the posting thread; the int value
		// goes through the same guards as any other orientation request.
		int orientation = event.getValue();
		applyOrientation(orientation);
	}

	@Override
	public void onReceiveData(int id, int paramInt) {
		// Counts received data under a flow category by source type: PlayerInfo sources count as
		// p2pLive and RecordFileInfo sources as p2pRecord. A null source or any other type is not
		// counted, and paramInt is passed on unchanged.
		PlayerSource playInfo = this.videoView.getPlayerSource(id);
		boolean isRecordVideo = false;
		if (playInfo != null) {
			isRecordVideo = playInfo instanceof RecordFileInfo;
		}

		boolean isLive = false;
		if (playInfo != null) {
			isLive = playInfo instanceof PlayerInfo;
		}
		if (isLive) {
			PlayUtils.accumulateFlow("p2pLive", id, this.videoView,paramInt);
		}else if(isRecordVideo){
			PlayUtils.accumulateFlow("p2pRecord", id, this.videoView,paramInt);
		}

	}

	@Override
	public void onWindowSelected(int winindex, float x, float y) {
	}

	@Override
	public void onAuthFailed(int winIndex, boolean isVisible) {
	}

	@Override
	public void onWindowDragging(int winIndex, boolean selected) {
	}

	@Override
	public void onWindowSizeChanged(int winIndex, int paramInt1, int paramInt2) {
	}

	@Override
	public void onPlayerError(int winIndex, String tag, int paramInt) {
	}

	@Override
	public void setSoundLevel(int level) {
		// Forwards the level to the int overload of toast, the same call showToastInfo(int) makes
		// with a resource id.
		this.toast(level);
	}

	@Override
	public void showToast(String tip) {
		this.toast(tip);
	}

	@Override
	public void onPtzZoomEnd(int windowIndex, String time) {

	}

	@Override
	public void onPlayerTime(int windowIndex, long time) {

	}

	@Override
	public void onFileTime(int windowIndex, long startTime, long endTime) {

	}

	@Override
	public void updateEncryptInputDialog(int windowIndex, int errorResId, boolean isLongPassword) {
		PlayUtils.updateEncryptInputDialog(getActivity(), windowIndex, errorResId,isLongPassword);
	}

	@Override
	public void showPasswordError(int windowIndex, boolean isLongPassword) {
		// Reuses updateEncryptInputDialog with the short password-error string id passed as the error
		// value.
		updateEncryptInputDialog(windowIndex, com.mm.android.playmodule.R.string.play_module_common_password_error_short,
				isLongPassword);
	}

	public void onPlayError() {

	}

	public void onPlayStop() {

	}

	@Override
	public void onPlayClick(int i) {

	}

	@Override
	public void onDragStart(int i) {

	}

	@Override
	public void onAuthRetryClick(int i) {

	}

	@Override
	public void onReplayClick(int i) {

	}

	@Override
	public void onTagClick(int i, String s) {

	}

	@Override
	public void onLockClick(int i) {

	}

	@Override
	public void onCheckPreviewClick(int i) {

	}

	protected String[] renameRecordFile(long start, String srcFilePath) {
		// Measures the recording length in whole seconds from start to now, truncating, so 61999
		// ms gives 61, and asks the app provider for a renamed path built from it. The .jpg path
		// is derived by replacing .mp4 in the new path, and the source image, found the same way,
		// is moved before the video. Returns the new video path, then the image path; a null
		// source moves nothing but still returns both paths.
		long durationMills = System.currentTimeMillis() - start;

		int durationSeconds = (int)(durationMills / 1000);
		Logger2.debug("recordTime", "renameRecordFile: " + durationSeconds);

		String dstFilePath = ProviderFactory.getAppProvider().getRenamedRecordPath(srcFilePath, durationSeconds);
		String imageFilePath = dstFilePath.replace(".mp4", ".jpg");

		if(srcFilePath != null) {
			String srcImageFilePath = srcFilePath.replace(".mp4", ".jpg");
			FileUtils2.moveFile(srcImageFilePath, imageFilePath);
			FileUtils2.moveFile(srcFilePath, dstFilePath);
		}

		return new String[] {dstFilePath, imageFilePath};
	}

	protected void toggleRecord(String[] filePaths) {
		// Acts on the selected window. When it is not recording and the storage checks pass,
		// recording starts with both paths and the first path is stored as a player property. When
		// it is already recording, recording stops with no storage check. filePaths must hold at
		// least two entries whenever recording starts.
		int currentWindowIndex = videoView.getSelectedWinID();
		if (!videoView.isRecording(currentWindowIndex)) {
			if (checkStorageAvailable()) {
				PlayOption option = new PlayOption(filePaths[0], filePaths[1], 1);
				videoView.startRecord(currentWindowIndex, option);
				videoView.setExtra(currentWindowIndex, "lc.player.property.PLAYER_RECORD_PATH", filePaths[0]);
			}

		} else {
			videoView.stopRecord(currentWindowIndex);
		}
	}

	void toggleRecordFile(String message) {
		String paths[] = ProviderFactory.getAppProvider().getRecordPaths(message);
		toggleRecord(paths);
	}

	protected void playLocalFile(String path) {
		// Takes a snapshot of the selected window to the path the app provider derives from path,
		// but only after the storage checks pass.
		if (checkStorageAvailable()) {
			String filePath = ProviderFactory.getAppProvider().getSnapshotPath(path);
			ParamEvent params = new ParamEvent(filePath);
			this.videoView.snapPicWithCallback(videoView.getSelectedWinID(), params);
		}
	}

	private boolean checkStorageAvailable(){
		// Space is checked before mount state, so a full store shows the full-card toast even if
		// it is also unmounted. Each failure shows its own toast and returns false.
		if (!StorageUtils2.hasEnoughSpace()) {
			this.toastWithImg(this.videoView.getResources().getString(
							com.mm.android.playmodule.R.string.play_module_media_play_record_sdcard_full),
					com.mm.android.playmodule.R.drawable.play_module_toast_failed_icon);
		} else if (!StorageUtils2.isExternalStorageMounted()) {
			this.toastWithImg(
					this.videoView.getResources().getString(
							com.mm.android.playmodule.R.string.play_module_media_play_record_no_sdcard),
					com.mm.android.playmodule.R.drawable.play_module_toast_failed_icon);
		} else {
			return true;
		}

		return false;
	}

	/*
	 * video encrypt password
	 */

	public VideoEncryptInputDialog getEncryptInputDialog(){
		return PlayUtils.findEncryptInputDialog(getActivity());
	}

	public void showEncryptInputDialog(VideoEncryptInputDialog.OnPasswordInputListener listener, int windowIndex, boolean allowDismiss, int title){
		if(isAttached()){
			PlayUtils.showEncryptInputDialog(getActivity(),listener,windowIndex,allowDismiss,title);
		}
	}


	public boolean isEncryptionEnabled(){
		// True only when attached and the password dialog is showing.
		return isAttached() && PlayUtils.isEncryptInputDialogShowing(getActivity());
	}

	public void playOnAnyWindow(){
		// -1 is passed as the window index with needInitCover false. Each overload dismisses the
		// password dialog through PlayUtils and does nothing when detached.
		playOnWindow(-1,false);
	}

	public void playOnWindow(int windowIndex){
		playOnWindow(windowIndex,false);
	}

	public void playOnWindow(int windowIndex, boolean needInitCover){
		if(isAttached()){
			PlayUtils.dismissEncryptInputDialog(getActivity(),windowIndex,needInitCover);
		}
	}
}
