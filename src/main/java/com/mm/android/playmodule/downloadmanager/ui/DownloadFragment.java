/*
 * Shows the list of download tasks and lets the user pause, cancel, retry, delete or play each
 * entry. loadDownloadList reads every stored task on a pool thread and overlays live state from
 * DownloadManager2. It then hands the list to the inherited handleMessage on the UI thread, which
 * leads to createAdapter or updateAdapter. A TaskCallback is registered with the manager for each
 * running (0) or waiting (2) task and kept in downloadTasks; it updates the shared DownloadTask
 * and redraws its row. The fragment also observes the download database for new tasks, and
 * releaseTasks undoes both kinds of registration.
 */
package com.mm.android.playmodule.downloadmanager.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.dialog.LCAlertDialog.ButtonClickListener;
import com.mm.android.mobilecommon.entity.download.DownloadDataObserver;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.Event;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.mobilecommon.utils.FileUtils2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.model.DownloadFailedEvent;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog.OnPasswordInputListener;
import com.mm.android.playmodule.downloadmanager.cloud.DownloadCallback2;
import com.mm.android.playmodule.downloadmanager.cloud.DownloadListener;
import com.mm.android.playmodule.downloadmanager.cloud.DownloadManager2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadFragment extends BasePullToRefreshFragment implements
 View.OnClickListener, DownloadDataObserver<DownloadTask>,
	CommonTitle.OnTitleClickListener, DownloadListener,
	SwipeItemAdapter.OnItemChildClickListener {

	/**
	 * Callbacks currently registered with DownloadManager2, one per running or waiting task passed
	 * to addTask; releaseTasks walks this list to unregister them.
	 */
	private final List<TaskCallback> downloadTasks = new LinkedList<>();

	private DownloadListAdapter adapter;

	/**
	 * Holds the confirmation dialog that is open; each show method calls dismissAlertDialog first,
	 * so a new dialog replaces a visible one.
	 */
	private LCAlertDialog alertDialog;

	private VideoEncryptInputDialog encryptDialog;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadDownloadList();
	}

	/**
	 * 异步加载下载任务列表
	 */
	private void loadDownloadList() {
		// The observer is registered before any adapter exists, which is why onTasksAdded checks
		// adapter for null.
		ProviderFactory.getDownloadDbProvider().addObserver(this);
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Checked on the pool thread because the fragment may have detached before the
				// task runs; it is checked again before posting back to the UI thread.
				if (DownloadFragment.this.getActivity() != null) {
					DownloadManager2 manager = DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getAppContext());
					if (manager != null) {
						List<DownloadTask> items = ProviderFactory.getDownloadDbProvider().queryAllTasks();
						List<DownloadTask> activeItems = manager.getAllTasks();
						
						// Reversed so the query's last rows appear at the top, matching
						// onTasksAdded, which inserts new tasks at index 0.
						Collections.reverse(items);
						for(DownloadTask item : items) {
							// Live state overrides the stored one: a task the manager is running
							// becomes 0 and takes its progress from the manager's own copy, found
							// by equals through indexOf; a tracked task that is not running
							// becomes 2.
							if (manager.isActive(item)) {
								item.setStateValue(0);
								float progress = activeItems.get(activeItems.indexOf(item)).getProgress();
								item.setProgress(progress);
							} else if (manager.isTracked(item)) {
								item.setStateValue(2);
							} else {
								if(item.getState() != 1) item.setState(3); // 不是下载完成状态，就设置为下载失败
							}
						}

						// The message is consumed on the UI thread by handleMessage, which is
						// inherited from the base class.
						final Message message = Message.obtain();
						message.obj = items;
						message.what = 1;
						message.arg1 = 0;

						if (DownloadFragment.this.getActivity() != null) {
							DownloadFragment.this.getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									handleMessage(message);
								};
							});
						}
					}
				}
			}
		});
	}
	
	@Override
	protected int getEmptyLayoutRes() {
		return R.layout.play_module_fragment_download_task_empty;
	}

	@Override
	protected void bindTitle(CommonTitle title) {
		this.title = title;
		title.initView(R.drawable.play_module_common_title_back,
		 R.drawable.play_module_nav_icon_delete_selector, R.string.common_download_list);
		title.setOnTitleClickListener(this);
	}

	/**
	 * Builds the adapter from the loaded list, using an empty list when obj is null and passing
	 * this fragment in all three listener slots, then registers callbacks for the running and
	 * waiting tasks.
	 */
	@Override
	protected BaseAdapter createAdapter(Message msg) {
		List<DownloadTask> items = (List<DownloadTask>) msg.obj;
		if (items == null) {
			items = new LinkedList<DownloadTask>();
		}

		adapter = new DownloadListAdapter(R.layout.play_module_listitem_download_manager, items,
		 ProviderFactory.getAPPProvider().getAppContext(), this, this, this);
		addTasks(items);
		return adapter;
	}

	/**
	 * 添加下载任务回调
	 */
	private void addTasks(List<DownloadTask> tasks) {
		for (DownloadTask item : tasks) {
			addTask(item);
		}
	}

	/**
	 * 添加单个下载任务回调
	 */
	private void addTask(DownloadTask item) {
		// Only running (0) or waiting (2) tasks get a callback; finished or failed tasks get one
		// again only after resumeDownload sets them back to 2.
		if (item.getStateValue() == 2 || item.getStateValue() == 0) {
			TaskCallback callback = new TaskCallback(item);
			downloadTasks.add(callback);
			DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getAppContext()).addListener(item, callback);
		}
	}

	@Override
	public void onCommonTitleClick(int v) {
		switch (v) {
		case CommonTitle.ID_LEFT:
			if (getActivity() != null)
				getActivity().finish();
			break;
		// Both dialogs end in clearAllTasks; they differ only in the title, chosen by whether the
		// manager still holds tasks.
		case CommonTitle.ID_RIGHT:
			if (adapter.isEmpty() == false) {
				DownloadManager2 manager = DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getAppContext());
				if (manager.hasTasks()) {
					showClearRunningDialog();
				} else {
					showClearListDialog();
				}
			}
			break;
		}
	}

	@Override
	protected void updateAdapter(Message msg, boolean refresh) {
		List<DownloadTask> items = (List<DownloadTask>) msg.obj;
		// Old callbacks are detached before the list is swapped and re-registered for the new
		// items afterwards. This also removes the database observer, so it is registered again.
		releaseTasks();
		ProviderFactory.getDownloadDbProvider().addObserver(this);

		// 更新列表数据
		((SwipeItemAdapter<DownloadTask>) adapter).replaceItems(items);
		adapter.notifyDataSetChanged();

		addTasks(items);
	}

	/**
	 * 清空下载列表确认框
	 */
	private void showClearListDialog() {
		dismissAlertDialog();
		alertDialog = new LCAlertDialog.Builder(getActivity())
		 .setTitle(R.string.mobile_common_download_manager_if_clear_list).setRightButton(R.string.common_clear, new ButtonClickListener() {
					@Override
					public void onClick(LCAlertDialog alertDialog, int buttonId, boolean touch) {
						clearAllTasks();
					}
		 }).setLeftButton(R.string.common_cancel, null).build();

		alertDialog.show(getFragmentManager(), null);
	}

	/**
	 * 当下载任务列表中有正在下载的任务时
	 * 清空下载列表和正在下载的任务确认框
	 */
	private void showClearRunningDialog() {
		dismissAlertDialog();
		alertDialog = new LCAlertDialog.Builder(getActivity())
		 .setTitle(R.string.mobile_common_download_manager_prepare_clear_running_task).setRightButton(R.string.common_clear, new ButtonClickListener() {
					@Override
					public void onClick(LCAlertDialog alertDialog, int buttonId, boolean touch) {
						clearAllTasks();
					}
		}).setLeftButton(R.string.common_cancel, null).build();
		alertDialog.show(getFragmentManager(), null);
	}

	/**
	 * 当下载任务为“正在下载”时
	 * 选择取消下载确认框
	 */
	private void showCancelDownloadDialog(final DownloadTask task) {
		dismissAlertDialog();
		alertDialog = new LCAlertDialog.Builder(getActivity())
		 .setTitle(R.string.mobile_common_download_manager_if_cancel_download).setRightButton(R.string.mobile_common_download_manager_continue_download, null)
				.setLeftButton(R.string.mobile_common_download_manager_cancel_download, new ButtonClickListener() {
					@Override
					public void onClick(LCAlertDialog alertDialog, int buttonId, boolean touch) {
						// The task may finish while the dialog is open, and then cancelling does
						// nothing. Otherwise the row is reset to 3 before pauseTask, so progress
						// callbacks that arrive later are dropped by TaskCallback.onProgress.
						if (task.getStateValue() != 1) {
							resetTask(task);
							// 取消下载
							DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getAppContext()).pauseTask(task);
						} // 如果下载完成就直接退出
					}
				}).build();
		alertDialog.show(getFragmentManager(), null);
	}

	/**
	 * 删除正在下载的任务确认框
	 */
	private void showDeleteFileDialog(final DownloadTask task) {
		dismissAlertDialog();
		alertDialog = new LCAlertDialog.Builder(getActivity())
		 .setTitle(R.string.common_download_is_delete_downloading_file).setLeftButton(R.string.common_cancel, null)
		 .setRightButton(R.string.common_delete, new ButtonClickListener() {
					@Override
					public void onClick(LCAlertDialog alertDialog, int buttonId, boolean touch) {
						DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getAppContext()).stopTask(task);
					}
		}).build();
		alertDialog.show(getFragmentManager(), null);
	}

	/**
	 * 输入视频密码对话框
	 */
	private void showEncryptDialog(final DownloadTask task) {
		encryptDialog = new VideoEncryptInputDialog(new OnPasswordInputListener() {
			@Override
			public void onPasswordConfirmed(int channelId, String etag) {
				task.setEtag(etag);
				// Clears the marker value 11 set by onFailed, so the next retry does not ask for
				// the password again.
				task.setRetryCount(-1);
				resumeDownload(task);
				encryptDialog.clearPassword();
				encryptDialog.hideKeyboard();
				encryptDialog.dismiss();
			}

			@Override
			public void onPasswordCancelled() {
				encryptDialog.dismiss();
			}
		}, R.string.mobile_common_custom_video_encryption, R.string.mobile_common_input_video_password_tip, (int)task.getRecordIdValue());
		encryptDialog.setCancelable(true);
		encryptDialog.show(getFragmentManager(), null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the callbacks and the database observer so that neither the manager nor the
		// database provider keeps calling into a destroyed fragment.
		releaseTasks();
		dismissAlertDialog();
	}

	/**
	 * 移除所有任务回调
	 */
	private void releaseTasks() {
		for (TaskCallback callback : downloadTasks) {
			DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getAppContext()).removeListener(callback.item, callback);
		}
		ProviderFactory.getDownloadDbProvider().removeObserver(this);
	}

	@Override
	public void onClick(View v) {
		// Each row view carries its DownloadTask as its tag, and the action taken depends on that
		// task's state value.
		DownloadTask item = (DownloadTask) v.getTag();

		if (item.getStateValue() == 2) {
			// 当前状态为“等待下载”
			DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getAppContext()).pauseTask(item);
		} else if (item.getStateValue() == 0) {
			// 当前状态为“正在下载”，弹出是否取消下载对话框
			showCancelDownloadDialog(item);
		} else if (item.getStateValue() == 3) {
			// 当前状态为“下载失败”，重新加入下载
			if (NetworkUtils.getActiveNetworkType(getActivity()) == 1) {
				startDownload(item);
			} else if (NetworkUtils.getActiveNetworkType(getActivity()) == 0) {
				checkNetworkAndDownload(item);
			}
		} else if (item.getStateValue() == 1) {
			// 跳转到播放界面
			if (!FileUtils2.fileExists(item.getFilePath())) {
				Toast.makeText(getActivity(), R.string.play_file_unexist, Toast.LENGTH_SHORT).show();
			} else {
                Bundle bundle = new Bundle();
                // The player is opened by route with the local file path and the
                // IS_LOCAL_FILE_PLAY_BACK flag set to true.
                bundle.putBoolean("IS_LOCAL_FILE_PLAY_BACK", true);
                bundle.putString("file_path", item.getFilePath());
				ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation();
				ProviderFactory.getStatisticsProvider().onEvent("mine_myFiles_record_play",
						"mine_myFiles_record_play");
			}
		}
	}

	@Override
	public void onItemChildClick(int source, int id, int position) {
		DownloadTask item = adapter.getItem(position);
		if (item != null) {
			// Running or waiting tasks go through stopTask; their row is removed only when the
			// callback's onDeleted fires. Other tasks are deleted from the database and the list
			// at once.
			if (item.getStateValue() == 0 || item.getStateValue() == 2) {
				showDeleteFileDialog(item);
			} else {
				ProviderFactory.getDownloadDbProvider().deleteTask(item);
				adapter.removeItem(item);
			}
		}
	}

    @Override
	protected PullToRefreshBase.Mode getRefreshMode() {
		return PullToRefreshBase.Mode.DISABLED;
	}

	/**
	 * 重置任务状态和进度并刷新UI
	 */
	private void resetTask(DownloadTask item) {
		// Marking the task 3 with zero progress and size makes onClick offer a retry for the row
		// and makes onProgress ignore any late updates.
		item.setStateValue(3);
		item.setProgress(0f);
		item.setDownloadedSize(0);
		adapter.refreshItem(item);
	}

	/**
	 * 清空下载列表和正在下载的任务
	 */
	private void clearAllTasks() {
		// Callbacks and the observer are removed before the manager releases its tasks; the
		// adapter's list is then emptied in place and redrawn.
		releaseTasks();
		DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getAppContext()).release();
		adapter.clearItems();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 判断是否是可以直接开始下载的视频文件开始重新下载
	 */
	private void startDownload(DownloadTask item) {
		// 11 is the error code stored by onFailed; retryCount doubles as the marker for a video
		// that needs a password.
		if (item.getRetryCount() == 11) {
			// 视频需要解密才能观看，弹出解密框
			showEncryptDialog(item);
		} else {
			// 继续下载
			resumeDownload(item);
		}
	}

	private void resumeDownload(DownloadTask item) {
		// State 2 is set before addTask because addTask registers only running or waiting tasks;
		// progress is zeroed so the row starts again from empty.
		item.setStateValue(2);
		item.setProgress(0f);

		adapter.notifyDataSetChanged();
		DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getAppContext()).enqueueTask(item);
		addTask(item);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDownloadFailed(DownloadFailedEvent event) {
		// A failure reported on the event bus only redraws the rows and changes no task.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onListEmpty(boolean b) {
		// Title item 2 (the delete button) is enabled only while the list has entries.
		title.setTitleEnabled(b == false, 2);
		refreshLayout.getRefreshableView().setVisibility(View.VISIBLE);
	}

	/**
	 * 添加新下载任务到列表
	 */
	@Override
	public void onTasksAdded(final List<DownloadTask> items) {
		if (getActivity() != null)
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(adapter != null) {
						List<DownloadTask> oldItems = adapter.getItems();
						for (DownloadTask item : items) {
							// Tasks already listed (compared by equals) are skipped, so a repeated
							// notification adds no duplicates; each new task goes to the top and
							// gets a callback.
							if (!oldItems.contains(item)) {
								oldItems.add(0, item);
								addTask(item);
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
			});
	}

	/**
	 * 是否使用手机网络下载对话框
	 */
	private void showMobileNetworkDialog(final DownloadTask item, int msgId) {
		dismissAlertDialog();
		alertDialog = new LCAlertDialog.Builder(getActivity())
				.setTitle(R.string.mobile_common_media_play_mobile_network_tip_title).setMessage(msgId)
				.setLeftButton(R.string.common_cancel, null)
				.setRightButton(R.string.common_download_continue, new ButtonClickListener() {
			@Override
			public void onClick(LCAlertDialog alertDialog, int buttonId, boolean touch) {
				startDownload(item);
				// FlagEvent.visible is a shared static flag, so once it is cleared, later retries
				// through checkNetworkAndDownload start without asking.
				FlagEvent.visible = false;
			}
		}).build();

		alertDialog.show(getFragmentManager(), null);
	}

	/**
	 * 销毁对话框
	 */
	private void dismissAlertDialog() {
		// Only a visible dialog is dismissed and forgotten. dismissAllowingStateLoss avoids the
		// exception a plain dismiss throws after the activity's state is saved.
		if (alertDialog != null && alertDialog.isVisible()) {
			alertDialog.dismissAllowingStateLoss();
			alertDialog = null;
		}
	}

	/**
	 * 使用手机网络时，按需提示后开始下载
	 */
	private void checkNetworkAndDownload(DownloadTask item) {
		// Without a usable network nothing is started and only a toast is shown.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			if (FlagEvent.visible) {
				showMobileNetworkDialog(item, R.string.mobile_common_download_manager_use_mobile_msg);
			} else {
				startDownload(item);
			}
		} else {
			toast(R.string.mobile_common_bec_common_network_unusual);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSyncEvent(Event event) {
		// A file rename or delete reported elsewhere reloads the whole list from the database.
		if (event.getEventId() == R.id.mobile_common_rename_file_success ||
				event.getEventId() == R.id.mobile_common_file_delete_success) {
			loadDownloadList();
		}
	}
	/**
	 * Listener for one task that writes manager events into its DownloadTask and redraws that row.
	 * Every adapter access is posted through runOnUiThread and is skipped once the fragment has no
	 * activity.
	 */
	class TaskCallback implements DownloadCallback2 {

		private final DownloadTask item;

		public TaskCallback(DownloadTask item) {
			this.item = item;
		}

		@Override
		public void onFinished() {
			// The state changes at once, even when no activity is attached, so the shared task
			// object stays current for the next list load.
			item.setStateValue(1);
			if (getActivity() != null)
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.refreshItem(item);
					}
				});
		}

		@Override
		public void onStopped() {
			item.setStateValue(3);
			if (getActivity() != null)
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						resetTask(item);
					}
				});
		}

		@Override
		public void onProgress(final long downloadedSize, final long totalSize, int percent) {
			int state = item.getStateValue();
			// The first check avoids posting work for a task that is finished, failed or
			// cancelled. It is repeated on the UI thread because a cancel there may reset the task
			// to 3 in between.
			if ((state != 2 && state != 0) || getActivity() == null) {
				return;
			}

			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int state = item.getStateValue();

					if (state != 2 && state != 0) {
						return;
					}
					item.setStateValue(0);
					// For example, 512 of 2048 bytes gives 0.25, and percent is not used. The
					// division is floating point, so a zero totalSize gives a non-finite value
					// rather than an exception.
					double progress = downloadedSize / (double) totalSize;
					float newProgress = (float) progress;
					item.setProgress(newProgress);
					adapter.refreshItem(item);
				}
			});
		}

		@Override
		public void onDeleted() {

			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Removes the task from the adapter's backing list directly; this is how a
						// stopTask started from the delete dialog finally clears the row.
						adapter.getItems().remove(item);
						adapter.notifyDataSetChanged();
					}
				});
			}

		}

		@Override
		public void onStarted() {
			if (getActivity() != null)
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						item.setStateValue(0);
						adapter.refreshItem(item);
					}
				});
		}

		@Override
		public void onFailed(final int errorCode) {
			if (getActivity() != null)
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Context context = ProviderFactory.getAPPProvider().getAppContext();
						// Code 5001 only shows a toast, and 11 is stored in retryCount so the next
						// startDownload asks for the video password; other codes change nothing
						// here.
						if (errorCode == 5001) {
							Toast.makeText(context, ErrorMessages.getMessage(errorCode, context), Toast.LENGTH_SHORT)
									.show();
						} else if (errorCode == 11) {
							item.setRetryCount(errorCode);
							adapter.refreshItem(item);
                        }
					}
				});
		}
	}
}
