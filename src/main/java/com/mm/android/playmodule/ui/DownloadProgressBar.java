/*
 * Download slot for one recording that shows either a clickable centre state (download,
 * downloaded, failed, password error) or, while downloading, progress with size text. Each public
 * set*State method first stores a number in downloadState and then redraws through
 * setCenterStateByStateId. onClick reads the same field to choose which listener callback a tap on
 * the centre area triggers. The last known total size is kept in tempFileSize so later resets can
 * redraw the size text without the caller passing it again.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.text.DecimalFormat;

/**
 * 下载槽
 */
public class DownloadProgressBar extends RelativeLayout implements View.OnClickListener {
    //点击监听事件
    private DownloadProgressBarListener downloadListener;
    private RelativeLayout centerStateLayout;
    private ImageView centerStateIcon;
    private TextView centerStateText;
    private ImageView cancelView;
    private TextView waitingText;
    private ProgressBar progressBar;
    private TextView sizeText;
    //下载状态：0 可下载，1 已下载，2 下载失败重试，3 密码错误重试，4 下载中
    private int downloadState = 0;
    //格式化文件大小
    private final DecimalFormat sizeFormat = new DecimalFormat("0.00");
    //备份文件大小
    private long tempFileSize = 0;

    /**
     * Inflates the slot, starts in state 0 with a 0 to 100 progress range, and only then attaches
     * click handlers.
     */
    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.play_module_download_progress_bar, this);
        findViews();
        bindListeners();
    }

    /**
     * 显示下载中文字
     */
    public void showDownloadingText() {
        waitingText.setText(R.string.play_module_downloading_record);
    }

    /**
     * 显示等待中文字
     */
    public void showWaitingText() {
        waitingText.setText(R.string.common_waiting);
    }

    /**
     * 设置点击下载监听
     *
     * @param downloadProgressBarListener 监听
     */
    public void setDownloadProgressBarListener(DownloadProgressBarListener downloadProgressBarListener) {
        this.downloadListener = downloadProgressBarListener;
    }

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void findViews() {
        centerStateLayout = (RelativeLayout) this.findViewById(R.id.rl_center_state);
        centerStateIcon = (ImageView) this.findViewById(R.id.iv_center_state);
        centerStateText = (TextView) this.findViewById(R.id.tv_center_state);
        cancelView = (ImageView) this.findViewById(R.id.iv_cancel);
        waitingText = (TextView) this.findViewById(R.id.tv_waiting);
        progressBar = (ProgressBar) this.findViewById(R.id.download_progressbar);
        sizeText = (TextView) this.findViewById(R.id.tv_size);
        downloadState = 0;
        setCenterStateByStateId(downloadState);
        // A maximum of 100 pairs with updateProgress, which scales a 0 to 1 fraction to whole
        // percent.
        progressBar.setMax(100);
    }

    /**
     * 根据不同的下载状态，显示不同的状态提示
     *
     * @param stateId 下载状态id
     */
    private void setCenterStateByStateId(int stateId) {
        //为true时隐藏状态文字，只显示图标
        boolean isMbxIsolation = ProviderFactory.getFuncControlProvider().isMbxIsolation();
        // The icon level reads the downloadState field, not the stateId argument, so callers
        // assign the field before calling; every caller here passes the field itself.
        centerStateIcon.setImageLevel(downloadState);
        if (stateId == 0) {
            centerStateLayout.setVisibility(VISIBLE);
            centerStateText.setText(R.string.play_record_download_record);
            centerStateText.setTextColor(getResources().getColor(R.color.c50));
        } else if (stateId == 1) {
            centerStateLayout.setVisibility(VISIBLE);
            centerStateText.setText(R.string.common_download_downloaded);
            centerStateText.setTextColor(getResources().getColor(R.color.play_module_common_color_blue));
        } else if (stateId == 2) {
            centerStateLayout.setVisibility(VISIBLE);
            centerStateText.setText(R.string.play_common_download_fail_try_again);
            centerStateText.setTextColor(getResources().getColor(R.color.c30));
        } else if (stateId == 3) {
            centerStateLayout.setVisibility(VISIBLE);
            centerStateText.setText(R.string.play_common_password_error_try_again);
            centerStateText.setTextColor(getResources().getColor(R.color.c30));
        } else if (stateId == 4) {
            // In state 4 (downloading) the centre area is hidden; its text is reset to the
            // download label for the next time it shows.
            centerStateLayout.setVisibility(GONE);
            centerStateText.setText(R.string.play_record_download_record);
        }

        if (isMbxIsolation) {
            centerStateText.setVisibility(View.GONE);
        } else {
            centerStateText.setVisibility(View.VISIBLE);
        }

    }

    private void bindListeners() {
        centerStateLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabled state is pushed to both clickable children, because disabling a parent view does
        // not disable its children's own click handling.
        super.setEnabled(enabled);
        centerStateLayout.setEnabled(enabled);
        cancelView.setEnabled(enabled);
    }

    //以下函数都是更改显示的状态

    public void setIdleState() {
        downloadState = 0;
        setCenterStateByStateId(downloadState);
        resetProgress(tempFileSize);
    }

    public void setPausedState(long fileSize) {
        // A paused download uses the downloading state, shows the waiting text and restarts
        // progress at zero with fileSize as the new total.
        downloadState = 4;
        setCenterStateByStateId(downloadState);
        showWaitingText();
        setInitialProgress(fileSize);
    }

    public void setDownloadProgress(long downloadProgress, float pos, long fileSize) {
        downloadState = 4;
        setCenterStateByStateId(downloadState);
        // A fraction above 0.0001 counts as started; e.g. pos 0.00005 still shows the waiting
        // text.
        if (pos - 0f > 0.0001) {
            showDownloadingText();
        } else {
            showWaitingText();
        }
        // The total is stored before updateProgress so the size text uses this call's fileSize.
        tempFileSize = fileSize;
        updateProgress(downloadProgress, pos);
    }

    public void setDownloadFailedState() {
        downloadState = 2;
        setCenterStateByStateId(downloadState);
        resetProgress(tempFileSize);
    }

    public void setPasswordErrorState() {
        downloadState = 3;
        setCenterStateByStateId(downloadState);
        resetProgress(tempFileSize);
    }

    public void setDownloadedState() {
        downloadState = 1;
        setCenterStateByStateId(downloadState);
        resetProgress(tempFileSize);
    }

    public void setRetryState() {
        // Shows the same state as setDownloadFailedState; a centre tap then triggers onRetryClick.
        downloadState = 2;
        setCenterStateByStateId(downloadState);
        resetProgress(tempFileSize);
    }

    @Override
    public void onClick(View v) {
        if (downloadListener == null) {
            return;
        }
        int viewId = v.getId();
        // Centre taps in state 1 (downloaded) and 4 (downloading) trigger nothing; cancel is
        // forwarded in any state.
        if (viewId == R.id.rl_center_state) {
            if (downloadState == 0) {
                downloadListener.onDownloadClick();
            } else if (downloadState == 2) {
                downloadListener.onRetryClick();
            } else if (downloadState == 3) {
                downloadListener.onPasswordRetryClick();
            }
        } else if (viewId == R.id.iv_cancel) {
            downloadListener.onCancelClick();
        }
    }

    /**
     * 重置进度条
     *
     * @param fileSize 文件总大小
     */
    private void resetProgress(long fileSize) {
        // Only touches the progress widgets while the centre state icon is not on screen; when the
        // icon shows, nothing changes, including tempFileSize.
        if (!centerStateIcon.isShown()) {
            progressBar.setProgress(0);
            tempFileSize = fileSize;
            refreshSizeText(0, tempFileSize);
            waitingText.setText(R.string.common_waiting);
        }
    }

    /**
     * 更新进度条
     *
     * @param downloadProgress 下载的文件大小
     * @param pos              下载的百分比
     */
    public void updateProgress(long downloadProgress, float pos) {
        if (!centerStateIcon.isShown()) {
            // pos is a fraction, e.g. 0.456 becomes progress 45 because the cast truncates.
            progressBar.setProgress((int) (pos * 100));
            refreshSizeText(downloadProgress, tempFileSize);
            if (pos - 0f > 0.0001) {
                showDownloadingText();
            } else {
                showWaitingText();
            }

        }
    }

    /**
     * 设置初始进度条
     *
     * @param fileSize 文件总大小
     */
    private void setInitialProgress(long fileSize) {
        progressBar.setProgress(0);
        tempFileSize = fileSize;
        refreshSizeText(0, tempFileSize);
    }

    /**
     * 更新下载文件大小刷新
     *
     * @param downloadedSize 已下载文件大小
     * @param fileSize       文件总大小
     */
    private void refreshSizeText(long downloadedSize, long fileSize) {
        // Bytes are shown as megabytes with two decimals, e.g. 1572864 bytes becomes 1.50MB.
        String downSize = sizeFormat.format((double) downloadedSize / 1024 / 1024) + "MB";
        String totalSize = sizeFormat.format((double) fileSize / 1024 / 1024) + "MB";
        sizeText.setText(downSize + "/" + totalSize);
    }

    /**
     * 下载槽的点击监听
     */
    public interface DownloadProgressBarListener {
        void onDownloadClick();

        void onRetryClick();

        void onCancelClick();

        void onPasswordRetryClick();
    }
}
