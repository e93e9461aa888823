/*
 * Renders one list row per cloud-storage strategy: bindView stores the row's holder and item in
 * fields, then three helpers read those fields to enable or disable the row, build the title with
 * a status suffix and fill three time-related texts. The fields are overwritten on every bind, so
 * the helpers only see the row currently being bound. Strategies without a time limit get fixed
 * trial texts. Time-limited ones show their validity, date range and remaining whole days.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.StorageStrategyInfo;
import com.android.business.entity.StrategiesElement;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.util.List;

public class StorageStrategyAdapter extends SimpleListAdapter<StorageStrategyInfo> {
    /**
     * Suffix picked by status ordinal in bindStatusText; with three entries the computed index
     * must stay within 0..2.
     */
    private String[] statusSuffixes = {"", "(已使用)", "(使用中)"};
    private ViewHolder holder;
    private StorageStrategyInfo strategyInfo;
    private StrategiesElement strategiesElement;

    public StorageStrategyAdapter(int layoutRid, List<StorageStrategyInfo> data, Context context) {
        super(layoutRid, data, context);
    }

    @Override
    public void bindView(ViewHolder holder, StorageStrategyInfo item, int position, ViewGroup parent) {
        // Stored before the helpers run because updateEnabled, bindStatusText and bindTimeTexts
        // read these fields rather than taking parameters.
        this.holder = holder;
        this.strategyInfo = item;
        strategiesElement = item.getStrategiesElement();
        updateEnabled();
        bindStatusText();
        bindTimeTexts();
    }

    private void updateEnabled(){
        // Only the Fail status disables the row's content layout; every other status leaves it
        // enabled.
        boolean enabled = strategyInfo.getStatus() == ChannelInfo.CloudStorageState.Fail ? false : true;
        holder.findView(R.id.content_layout).setEnabled(enabled);
    }

    private void bindStatusText() {
        TextView typeText = (TextView) holder.findView(R.id.storage_type);
        // Ordinal 3 shares the suffix of ordinal 2, while ordinals 0..2 map directly, e.g. ordinal
        // 1 gives statusSuffixes[1].
        int index = strategyInfo.getStatus().ordinal() == 3 ?  2: strategyInfo.getStatus().ordinal();
        typeText.setText(getTitle(strategiesElement) + statusSuffixes[index]);
    }

    private String getTitle(StrategiesElement element) {
        // A zero storage limit is shown as 3 in the default title; a non-empty name replaces that
        // default title entirely.
        int time = element.getRecordStorageTimeLimit() == 0 ? 3 : element.getRecordStorageTimeLimit();
        String defaultStrategyType = context.getString(R.string.storage_strategy_type_with_data, time);
        if (element.getName() == null || "".equals(element.getName())) {
            return defaultStrategyType;
        } else {
            return element.getName();
        }
    }

    /**
     * 有限时，有效期、时间段、剩余多少天
     * 无限时：免费试用、立即生效、试用套餐
     */
    private void bindTimeTexts() {
        String tip;
        String timeCount;
        String timeForever;
        if (!strategiesElement.isHasTimeLimit()) {
            tip = context.getString(R.string.cloud_storage_free_trial);
            timeCount = context.getString(R.string.cloud_storage_effective_immediately);
            timeForever = context.getString(R.string.cloud_storage_trial_package);
        }else{
            tip = context.getString(R.string.cloud_storage_validity_period, strategiesElement.getTimeLimit());
            String start = DateUtils.formatTime(strategyInfo.getBeginTime(), "yyyy.MM.dd");
            String end = DateUtils.formatTime(strategyInfo.getEndTime(), "yyyy.MM.dd");
            timeCount = context.getString(R.string.cloud_storage_time_to, start, end);
            // Treats timeLeft as seconds and truncates to whole days, e.g. 200000 / 3600 = 55,
            // then 55 / 24 = 2.
            timeForever = context.getString(R.string.storage_strategy_left_day, String.valueOf(strategyInfo.getTimeLeft() / 3600 / 24));
        }

        ((TextView) holder.findView(R.id.storage_tip)).setText(tip);
        ((TextView) holder.findView(R.id.storage_time_count)).setText(timeCount);
        ((TextView) holder.findView(R.id.storage_time_forever)).setText(timeForever);
    }
}
