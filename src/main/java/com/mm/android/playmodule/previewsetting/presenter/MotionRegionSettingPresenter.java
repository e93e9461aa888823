/*
 * Loads a channel's motion-detection region, shows it as a grid, and saves the user's edited grid
 * back through the model. initWithArguments must run first: it stores the ids and looks up the
 * channel and device in the caches, closing the view if the channel is missing. loadData and
 * saveRegion each keep one pending BusinessHandler, cancel any earlier one, and read the model's
 * message 1 as the result. The fetched MotionRegionInfo is kept as the baseline that
 * isRegionChanged compares against. Rows travel as comma-separated decimal numbers whose binary
 * digits are the grid cells.
 */
package com.mm.android.playmodule.previewsetting.presenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.previewsetting.contract.PreviewSettingContract;
import com.mm.android.playmodule.previewsetting.model.MotionRegionModel;
import com.mm.android.playmodule.previewsetting.model.MotionRegionModelImpl;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.lang.reflect.Array;

/**
 * @function 动检区域的获取与保存
 */
public class MotionRegionSettingPresenter<T extends PreviewSettingContract.PreviewSettingView, F extends MotionRegionModel> extends BasePresenter2<T> implements PreviewSettingContract.PreviewSettingPresenter {

    protected UniDeviceInfo deviceInfo;
    protected UniChannelInfo channelInfo;
    /**
     * Pending fetch and save handlers; each is cancelled before it is replaced and again in
     * onDestroy.
     */
    protected BusinessHandler regionTask;
    protected BusinessHandler saveTask;
    protected F model;
    protected String deviceId;
    protected String channelId;
    /**
     * Last fetched region, null until a fetch succeeds; baseline for isRegionChanged.
     */
    protected MotionRegionInfo motionRegion;

    public MotionRegionSettingPresenter(T t){
        super(t);
        initModel();
    }

    protected void initModel(){
        // Subclasses may override this to supply another model type; the cast to F is unchecked.
        model = (F) new MotionRegionModelImpl();
    }

    @Override
    public void initWithArguments(Bundle bundle) {
        if (bundle != null) {
            this.deviceId = bundle.getString("device_id");
            this.channelId = bundle.getString("channel_id");

            // A cache BusinessException is only printed, leaving channelInfo null so the view is
            // closed below; a null bundle sets nothing and leaves the view open.
            try {
                channelInfo = (UniChannelInfo) ProviderFactory.getOldChannelCacheProvider().getChannelByKey(bundle.getString("device_id"), bundle.getString("channel_id"));
                deviceInfo = (UniDeviceInfo) ProviderFactory.getOldDeviceCacheProvider().getDevice(bundle.getString("device_id"));
            } catch (BusinessException e) {
                e.printStackTrace();
            }

            if (this.channelInfo == null) {
                viewRef.get().closeView();
                return;
            }
        }
    }

    @Override
    public void loadData() {
        // Without any connection the fetch is skipped and a timeout toast is shown.
        if (!NetworkUtils.isAnyNetworkConnected(viewRef.get().getContextInfo())) {
            viewRef.get().showToastInfo(R.string.mobile_common_bec_common_timeout);
            return;
        }
        // Cancelling the earlier task keeps only one fetch pending at a time.
        if (this.regionTask != null) {
            this.regionTask.cancle();
            this.regionTask = null;
        }

        this.regionTask = new BusinessCallback<T>(viewRef){
            @Override
            public void onStart() {
            }

            @Override
            protected void onCompleted() {
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // Results arriving after the view is inactive are ignored.
                if (viewRef.get().isViewActive()) {
                    switch (msg.what) {
                        case 1: {
                            motionRegion = (MotionRegionInfo) msg.obj;
                            if (motionRegion == null) {
                                viewRef.get().showToastInfo(R.string.media_play_get_region_failed);
                            } else {
                                // The row and column counts from the server shape the grid that
                                // decodeRegion builds.
                                viewRef.get().showRegion(decodeRegion(motionRegion.getRow(), motionRegion.getColumn(), motionRegion.getRegion()));
                            }
                            break;
                        }
                        // Any message other than 1 is reported as a failed fetch.
                        default: {
                            viewRef.get().showToastInfo(R.string.media_play_get_region_failed);
                            break;
                        }
                    }
                }
            }
        };

        model.getMotionRegion(deviceId, channelId, regionTask);
    }

    @Override
    public void saveRegion() {
        if(this.saveTask != null){
            this.saveTask.cancle();
            this.saveTask = null;
        }
        saveTask = new BusinessCallback<T>(viewRef){
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (viewRef.get().isViewActive()) {
                    switch (msg.what) {
                        case 1: {
                            // obj is the Boolean from the update call.
                            if ((Boolean) msg.obj) {
                                viewRef.get().setEditable(false);
                                viewRef.get().showToastInfo(viewRef.get().getContextInfo().getString(R.string.media_play_save_succeed));
                                // The view closes one second later, posted on saveTask, and only
                                // if it is still active then.
                                saveTask.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (viewRef.get().isViewActive()) {
                                            viewRef.get().closeView();
                                        }
                                    }
                                }, 1000L);
                            } else {
                                viewRef.get().showToastInfo(viewRef.get().getContextInfo().getString(R.string.media_play_save_failed));
                            }
                            break;
                        }
                        default: {
                            // Here arg1 carries an error code that ErrorMessages turns into text.
                            viewRef.get().showToastInfo(ErrorMessages.getMessage(msg.arg1, viewRef.get().getContextInfo()));
                        }
                    }
                }
            }
        };
        // The grid is encoded at call time, so later edits do not affect this save.
        model.setMotionRegion(deviceId, channelId, encodeRegion(viewRef.get().getRegionData()), saveTask);
    }

    @Override
    public boolean isRegionChanged() {
        boolean isChanged = false;
        // With no fetched baseline the grid counts as unchanged; the comparison ignores case.
        if(this.motionRegion != null){
            String encodeRegion = encodeRegion(viewRef.get().getRegionData());
            if (encodeRegion != null && !encodeRegion.equalsIgnoreCase(this.motionRegion.getRegion())) {
                isChanged = true;
            }
        }
        return isChanged;
    }

    @Override
    public UniDeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    @Override
    public UniChannelInfo getChannelInfo() {
        return this.channelInfo;
    }

    // 每行的二进制位转为十进制数，以逗号分隔
    private String encodeRegion(byte[][] region) {
        // For rows {1,0,1} and {0,1,1} the row bits are "101" and "011", giving 5 and 3, so the
        // result is "5,3".
        StringBuilder stringBuilder = new StringBuilder();
        String[] rowValues = new String[region.length];
        for (int i = 0; i < region.length; i++) {
            StringBuilder rowBits = new StringBuilder();
            for (int j = 0; j < region[i].length; j++) {
                rowBits.append(region[i][j]);
            }
            // Each cell must be 0 or 1, or parseLong in base 2 throws NumberFormatException.
            rowValues[i] = String.valueOf(Long.parseLong(rowBits.toString(), 2));
            stringBuilder.append(rowValues[i]).append(",");
        }
        // Drops the trailing comma.
        return stringBuilder.substring(0, -1 + stringBuilder.length());
    }

    /**
     * Gives a rows-by-columns grid; an empty or null string gives null.
     */
    public byte[][] decodeRegion(int rows, int columns, String encoded) {
        byte[][] region;
        if (TextUtils.isEmpty(encoded)) {
            region = null;
        } else {
            // All-ones value for a row; with 4 columns it is 15, and larger row values are clamped
            // to it.
            long mask = (long) Math.pow(2.0D, columns) - 1L;
            String[] rowValues = encoded.split(",");
            // Allocates a zero-filled rows-by-columns array; rows absent from the string stay all
            // zero.
            region = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{rows, columns});
            // Reused for every row; for non-negative values each pass overwrites all columns
            // cells, because the padded string is exactly columns long after clamping.
            byte[] rowBits = new byte[columns];
            for (int i = 0; i < rowValues.length; i++) {
                long rowValue = Long.valueOf(rowValues[i]);
                if (mask < rowValue) {
                    rowValue = mask;
                }
                String binary = Long.toBinaryString(rowValue);
                StringBuilder stringBuilder = new StringBuilder();
                // Left-pads with zeros to the column width; 5 with 4 columns becomes "101" then
                // "0101", so cell 0 holds the highest bit.
                for (int k = 0; k < columns - binary.length(); k++) {
                    stringBuilder.append("0");
                }
                String padded = stringBuilder.toString() + binary;
                for (int m = 0; m < padded.length(); m++) {
                    // Converts each character to its digit value, 0 or 1.
                    rowBits[m] = (byte) (padded.charAt(m) - '0');
                }
                System.arraycopy(rowBits, 0, region[i], 0, rowBits.length);
            }
        }
        return region;
    }

    @Override
    public void onDestroy() {

        // Cancels both pending tasks and releases the model, nulling each so a second call does
        // nothing.
        if (this.regionTask != null) {
            this.regionTask.cancle();
            this.regionTask = null;
        }

        if (this.saveTask != null) {
            this.saveTask.cancle();
            this.saveTask = null;
        }

        if (this.model != null){
            model.release();
            this.model = null;
        }
    }
}
