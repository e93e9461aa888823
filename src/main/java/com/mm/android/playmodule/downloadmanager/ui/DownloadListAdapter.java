/*
 * Turns a list of DownloadTask objects into swipeable rows. Each row shows a cover image, two text
 * fields, a progress bar and one action button whose look follows the task's state value. bindView
 * records which ViewHolder shows each task in holderMap and tags the row view with that task, so
 * refreshItem can later repaint one row without refreshing the whole list. updateItemState always
 * rebinds the row info first, then calls the painter for the current state. The painters show or
 * hide views explicitly, because a holder may still carry another task's look.
 */
package com.mm.android.playmodule.downloadmanager.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.downloadmanager.cloud.DownloadListener;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadListAdapter extends SwipeItemAdapter<DownloadTask> {
    private final View.OnClickListener clickListener;
    private final DownloadListener stateListener;
    /**
     * Maps each task to the holder that last bound it. An entry goes stale when its holder is
     * rebound to another task, and hasHolder detects that through the row tag. Entries are removed
     * only in removeItem.
     */
    private final Map<DownloadTask, ViewHolder> holderMap = new HashMap<>();

    public DownloadListAdapter(int itemResId, List<DownloadTask> items, Context context,
                               OnItemChildClickListener mOnItemChildClickListener, View.OnClickListener clickListener,
                               DownloadListener listener) {
        super(itemResId, items, context, mOnItemChildClickListener);
        this.clickListener = clickListener;
        this.stateListener = listener;
    }

    /**
     * 创建图片显示配置
     */
    private DisplayImageOptions createDisplayOptions() {
        // The corner radius is 0 when the app type is 0 and 7 otherwise, passed through
        // UiUtils.dp2px before it reaches RoundedBitmapDisplayer. The same small default cover
        // serves as the loading, failure and empty-URI image, and a new options object is built on
        // every call from bindItemInfo.
        int roundePixels = ProviderFactory.getAPPProvider().getAppType() == 0 ? 0 : 7;
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.play_module_common_defaultcover_small).showImageOnFail(R.drawable.play_module_common_defaultcover_small)
                .showImageForEmptyUri(R.drawable.play_module_common_defaultcover_small).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(UiUtils.dp2px(context, roundePixels))).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        // Every row can be swiped, whatever its position or task state.
        return true;
    }


    @Override
    public void bindView(ViewHolder holder, final DownloadTask item, int position, ViewGroup parent) {
        // Registering the holder here is what lets refreshItem find this row later without a full
        // rebind.
        bindHolder(holder, item);
        if (parent != null) {
            // The parent's background is reset on every bind, not once.
            parent.setBackgroundColor(parent.getContext().getResources().getColor(R.color.c43));
        }
        Button button = (Button) holder.findView(R.id.btn_download_manager_listitem);
        button.setOnClickListener(clickListener);
        // One clickListener serves all rows, so the task stored in the button's tag is the only
        // way it can tell which task was clicked.
        button.setTag(item);
        updateItemState(holder, item);
    }

    private void bindHolder(ViewHolder holder, DownloadTask task) {
        final View itemView = holder.getItemView();
        // put replaces any earlier holder for this task. A holder that previously showed another
        // task stays mapped under that task too.
        holderMap.put(task, holder);
        // The tag uses a dedicated id so that hasHolder can confirm the holder still shows this
        // very task.
        itemView.setTag(R.id.download_manager_listitem_tag, task);
    }

    private ViewHolder getHolder(DownloadTask task) {
        return holderMap.get(task);
    }

    public void removeItem(DownloadTask task) {
        if (holderMap.containsKey(task)) {
            holderMap.remove(task);
        }
        // The task leaves the backing list and its holder mapping, then the list redraws from the
        // shortened items.
        getItems().remove(task);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // onListEmpty fires on every count query, not only when emptiness changes. With zero items
        // it reports true, otherwise false, before the count is returned.
        if (getItems().isEmpty()) {
            if (stateListener != null) {
                stateListener.onListEmpty(true);
            }
        } else {
            if (stateListener != null) {
                stateListener.onListEmpty(false);
            }
        }
        return super.getCount();
    }

    public void refreshItem(DownloadTask task) {
        // Nothing happens if no live holder shows the task; the row picks up the new state at its
        // next bind.
        if (hasHolder(task)) {
            ViewHolder holder = getHolder(task);
            updateItemState(holder, task);
        }
    }

    private void updateItemState(ViewHolder holder, DownloadTask task) {

        // The state values are 0 downloading, 1 finished, 2 waiting and 3 failed. Any other value
        // leaves the row with only the info from bindItemInfo and whatever look the holder had
        // before.
        int curState = task.getStateValue();

        bindItemInfo(holder, task);

        if (curState == 0) {

            showDownloadingState(holder, task);

        } else if (curState == 3) { // failed
            showFailedState(holder);
            // The locked look is layered on the failed look. It relies on showFailedState having
            // run first to show the mask and, in icon style, the state icon.
            if (task.getRetryCount() == 11) {
                showLockedState(holder);
            }

        } else if (curState == 1) {// finished
            showOpenState(holder);

        } else if (curState == 2) {// 等待中

            showWaitingState(holder);

        }
    }

    private void showDownloadingState(ViewHolder holder, DownloadTask task) {

        View xfermodeMask = holder.findView(R.id.iv_xfermode_download_manager);

        Button button = (Button) holder.findView(R.id.btn_download_manager_listitem);

        // Icon style uses a drawable-only cancel button and hides the state icon. Text style uses
        // black "cancel" text on the cancel selector.
        if (ProviderFactory.getFuncControlProvider().useIconStyle()) {

            button.setBackgroundResource(R.drawable.play_module_download_list_cancel);
            ((ImageView) holder.findView(R.id.iv_download_manager_state)).setVisibility(View.GONE);
        } else {
            button.setTextColor(Color.parseColor("#000000"));
            button.setText(context.getResources().getString(R.string.common_cancel));
            button.setBackgroundResource(R.drawable.play_module_download_manager_btn_cancel_selector);
        }

        TextView tvState = (TextView) holder.findView(R.id.tv_download_manager_state);

        // The state text and the mask are hidden only if currently visible, since a waiting or
        // failed look may have shown them.
        if (tvState.getVisibility() == View.VISIBLE) {
            tvState.setVisibility(View.GONE);
        }

        if (xfermodeMask.getVisibility() == View.VISIBLE) {
            xfermodeMask.setVisibility(View.GONE);
        }

        ProgressBar pb = (ProgressBar) holder.findView(R.id.pbr_downloadmanager);

        pb.setVisibility(View.VISIBLE);
        // A progress value of 0.456 gives 45.6, which is truncated to 45.
        pb.setProgress((int) (100 * task.getProgressValue()));

        TextView tvDownloadManagerKeyError = (TextView) holder.findView(R.id.tv_download_manager_key_error);
        tvDownloadManagerKeyError.setVisibility(View.GONE);
    }

    private void showOpenState(ViewHolder holder) {
        ProgressBar pb = (ProgressBar) holder.findView(R.id.pbr_downloadmanager);
        Button button = (Button) holder.findView(R.id.btn_download_manager_listitem);

        TextView tvState = (TextView) holder.findView(R.id.tv_download_manager_state);
        View maskView = holder.findView(R.id.iv_xfermode_download_manager);

        tvState.setVisibility(View.GONE);
        if (ProviderFactory.getFuncControlProvider().useIconStyle()) {

            button.setBackgroundResource(R.drawable.play_module_download_list_open);
            ((ImageView) holder.findView(R.id.iv_download_manager_state)).setVisibility(View.GONE);
        } else {

            button.setText(context.getString(R.string.common_open));
            button.setTextColor(Color.parseColor("#ffffff"));

            button.setBackgroundResource(R.drawable.play_module_download_manager_btn_open_selector);
        }

        // The progress is zeroed as well as hidden.
        pb.setProgress(0);
        pb.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);


        TextView tvDownloadManagerKeyError = (TextView) holder.findView(R.id.tv_download_manager_key_error);
        tvDownloadManagerKeyError.setVisibility(View.GONE);
    }

    private void showFailedState(ViewHolder holder) {

        ProgressBar pg = (ProgressBar) holder.findView(R.id.pbr_downloadmanager);
        Button button = (Button) holder.findView(R.id.btn_download_manager_listitem);

        TextView tvState = (TextView) holder.findView(R.id.tv_download_manager_state);

        View maskView = holder.findView(R.id.iv_xfermode_download_manager);

        // The mask is shown over the cover, and the progress bar is hidden below.
        maskView.setVisibility(View.VISIBLE);

        if (ProviderFactory.getFuncControlProvider().useIconStyle()) {

            //全新的按钮
            tvState.setVisibility(View.GONE);
            ImageView iv = (ImageView) holder.findView(R.id.iv_download_manager_state);

            iv.setImageResource(R.drawable.play_module_download_list_warning);
            iv.setVisibility(View.VISIBLE);

            button.setBackgroundResource(R.drawable.play_module_download_list_refresh);
        } else {

            tvState.setVisibility(View.VISIBLE);
            tvState.setText(context.getResources().getString(R.string.mobile_common_download_manager_download_failure)); //下载失败

            button.setText(context.getResources().getString(R.string.common_retry)); // RETRY
            button.setTextColor(Color.parseColor("#ffffff"));
            button.setBackgroundResource(R.drawable.play_module_download_manager_btn_retry_cancel);
        }

        pg.setVisibility(View.GONE);
        pg.setProgress(0);

        TextView tvDownloadManagerKeyError = (TextView) holder.findView(R.id.tv_download_manager_key_error);
        tvDownloadManagerKeyError.setVisibility(View.GONE);
    }


    private void showLockedState(ViewHolder holder) {

        // Only the icon's image is swapped here, because showFailedState already made it visible.
        // In text style, the key-error text that showFailedState hid is shown instead.
        if (ProviderFactory.getFuncControlProvider().useIconStyle()) {

            TextView tvState = (TextView) holder.findView(R.id.tv_download_manager_state);
            tvState.setVisibility(View.GONE);

            ImageView iv = (ImageView) holder.findView(R.id.iv_download_manager_state);
            iv.setImageResource(R.drawable.play_module_icon_lock_small);

        } else {

            TextView tvDownloadManagerKeyError = (TextView) holder.findView(R.id.tv_download_manager_key_error);
            tvDownloadManagerKeyError.setVisibility(View.VISIBLE);
        }
    }

    private void showWaitingState(ViewHolder holder) {
        View maskView = holder.findView(R.id.iv_xfermode_download_manager);
        TextView tvState = (TextView) holder.findView(R.id.tv_download_manager_state);

        Button button = (Button) holder.findView(R.id.btn_download_manager_listitem);

        // Unlike the failed look, the progress bar stays visible, held at 0.
        maskView.setVisibility(View.VISIBLE);


        if (ProviderFactory.getFuncControlProvider().useIconStyle()) {

            tvState.setVisibility(View.GONE);
            ImageView iv = (ImageView) holder.findView(R.id.iv_download_manager_state);

            iv.setImageResource(R.drawable.play_module_download_list_waiting);
            iv.setVisibility(View.VISIBLE);
            button.setBackgroundResource(R.drawable.play_module_download_list_cancel);
        } else {

            button.setTextColor(Color.parseColor("#000000"));
            button.setText(context.getResources().getString(R.string.common_cancel));
            button.setBackgroundResource(R.drawable.play_module_download_manager_btn_cancel_selector);

            tvState.setVisibility(View.VISIBLE);
            tvState.setText(context.getResources().getString(R.string.mobile_common_download_manager_wait_download)); // 等待下载
        }

        ProgressBar pb = (ProgressBar) holder.findView(R.id.pbr_downloadmanager);
        pb.setVisibility(View.VISIBLE);
        pb.setProgress(0);


        TextView tvDownloadManagerKeyError = (TextView) holder.findView(R.id.tv_download_manager_key_error);
        tvDownloadManagerKeyError.setVisibility(View.GONE);
    }

    private void bindItemInfo(ViewHolder holder, DownloadTask task) {

        ImageView imgDev = (ImageView) holder.findView(R.id.img_download_manager);

        // This uses the same locked condition as updateItemState: failed state with retry count
        // 11. Any pending image load into this ImageView is cancelled first so it cannot overwrite
        // the fixed cover. In icon style, the default cover replaces the locked one.
        if (task.getStateValue() == 3 && task.getRetryCount() == 11) {
            ImageLoader.getInstance().cancelDisplayTask(imgDev);

            imgDev.setImageResource(R.drawable.play_module_common_cover_locked_small);

            if (ProviderFactory.getFuncControlProvider().useIconStyle()) {
                imgDev.setImageResource(R.drawable.play_module_common_defaultcover_small);
            }
        } else {
            // Otherwise the image URI is task.getTag(), and the etag and file name are handed to
            // FileImageDecoderImpl.
            ImageLoader.getInstance().displayImage(task.getTag(), imgDev, createDisplayOptions(), new FileImageDecoderImpl(FileImageDecoderImpl.passThrough(task.getEtag()), task.getFileName()));
        }

        TextView tvDM = (TextView) holder.findView(R.id.tv_downloadmanager_tm);
        TextView tvRecord = (TextView) holder.findView(R.id.tv_downloadmanager_record_name);

        // The status value fills the tm view, and the task id serves as the record name.
        tvDM.setText(task.getStatusValue());

        tvRecord.setText(task.getTaskId());
    }

    private boolean hasHolder(DownloadTask task) {
        ViewHolder holder = getHolder(task);

        // The result is true only if a holder is registered and its row is still tagged with this
        // task. A holder rebound to another task fails the equals check, so refreshItem leaves
        // that row alone.
        return holder != null && holder.getItemView().getTag(R.id.download_manager_listitem_tag).equals(task);
    }
}
