package com.mm.android.playmodule.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.corridormode.CorridorLivePreviewFragment;
import com.mm.android.playmodule.liveplaybackmix.PlaybackHelper;
import com.mm.android.playmodule.utils.RecordInfoConverter;

import java.util.Calendar;
import java.util.List;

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

    /**
     * Plays a record of the window's channel from the day of calendar, as the record pages do: the
     * cloud's records for PublicCloud, else the device's. seekTime is the record pages' seek time:
     * -1 only searches, 0 or -2 play the day's first record, a time plays the record that holds
     * it or else the next one. changeDate is always true here: the day is searched afresh.
     */
    public void playRecordAtWindow(Calendar calendar, final long seekTime, final int winID, RecordInfo.RecordType recordType, boolean changeDate) {
        final UniChannelInfo channel = (UniChannelInfo) videoView.getExtra(winID, "channelInfo");
        if (channel == null || calendar == null) {
            return;
        }
        final boolean cloud = recordType == RecordInfo.RecordType.PublicCloud;
        PlaybackHelper.queryDay(channel, calendar, recordType, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || msg.what != 1 || !(msg.obj instanceof List) || ((List<?>) msg.obj).isEmpty() || seekTime == -1) {
                    return;
                }
                List<RecordInfo> records = (List<RecordInfo>) msg.obj;
                RecordInfo record = records.get(0);
                for (RecordInfo each : records) {
                    if (seekTime > 0 && seekTime <= each.getEndTime()) {
                        record = each;
                        break;
                    }
                }
                long from = seekTime > record.getStartTime() ? seekTime : 0;
                int shareState = channel.getShareState();
                if (videoView.isCameraExist(winID)) {
                    videoView.replaceCamera(winID, cloud ? RecordInfoConverter.buildRecordCamera(record, from, shareState) : RecordInfoConverter.buildRecordDevice(record, from, shareState));
                } else if (cloud) {
                    videoView.addCloudRecordCamera(winID, RecordInfoConverter.buildRecordCamera(record, from, shareState));
                } else {
                    videoView.addRecordCamera(winID, RecordInfoConverter.buildRecordDevice(record, from, shareState));
                }
            }
        });
    }
}
