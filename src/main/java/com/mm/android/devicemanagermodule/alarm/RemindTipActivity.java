/*
 * Shows the record and alarm plans of one device channel, named by the device_id and channel_id
 * intent extras, grouped by weekday. For one brand it just shows fixed all-day texts; otherwise it
 * shows a progress dialog and starts two provider requests. Each request's callback builds the
 * weekday rows for its container when plans came back, then posts a message to mHandler, which
 * shows a no-plan text when none came back and closes the dialog once both replies are counted.
 * Both row builders share the weekday arrays, which initWeekData rebuilds before each use.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.entity.AlarmPlanConfigInfo;
import com.android.business.entity.RecordPlanInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

public class RemindTipActivity extends BaseFragmentActivity {
    /**
     * Per-weekday scratch data, index 0 Monday through 6 Sunday, shared by showRecordPlans and
     * showAlarmPlans and rebuilt by initWeekData at the start of each.
     */
    private StringBuffer[] mWeekTimeBuffer;
    private int[] mWeekId;
    private boolean[] mWeekState;

    private TextView mRecordTimeText;
    private TextView mDefendTimeText;
    private LinearLayout mAlarmContainer;
    private LinearLayout mRecordContainer;
    
    /**
     * Counts answered plan requests, record and alarm alike; the progress dialog closes when it
     * reaches two, and it is never reset.
     */
    private int mCount = 0;
    private boolean mRecordIsOpen = false;
    private boolean mAlarmIsOpen = false;
    private String deviceId;
    private String channelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_tip_layout);

        // findViews must run before loadDeviceInfo, which writes to the time text views.
        initTitle();
        findViews();
        loadDeviceInfo();
    }

    private void loadDeviceInfo() {
        channelId = getIntent().getStringExtra("channel_id");
        deviceId = getIntent().getStringExtra("device_id");
        // With no device id nothing is requested and the layout stays as inflated; an exception
        // from the cache lookup shows a failure toast and closes the screen.
        if (!TextUtils.isEmpty(deviceId)) {
            try {
                DHDevice dev = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
                if (dev != null) {
                    // Devices whose brand equals this literal get the all-day text for both plans
                    // without any request or progress dialog.
                    if ("lorreno".equals(dev.getBrand())) {
                        mRecordTimeText.setText(R.string.device_remind_plan_tip_all_day);
                        mDefendTimeText.setText(R.string.device_remind_plan_tip_all_day);
                    } else {
                        // Both texts stay hidden unless a reply reports no plan; the per-day rows
                        // are added to the containers instead.
                        showProgressDialog(R.layout.common_progressdialog_layout);
                        mRecordTimeText.setVisibility(View.GONE);
                        mDefendTimeText.setVisibility(View.GONE);
                        loadAlarmPlans();
                        loadRecordPlans();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                toast(R.string.common_failed);
                RemindTipActivity.this.finish();
            }
        }
    }

    private void findViews() {
        this.mRecordTimeText = (TextView) findViewById(R.id.tv_record_time);
        this.mDefendTimeText = (TextView) findViewById(R.id.tv_defend_time);
        this.mAlarmContainer = (LinearLayout) findViewById(R.id.alarm_content);
        this.mRecordContainer = (LinearLayout) findViewById(R.id.record_content);
    }

    private void initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.device_remind_plan_tip_title);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int key) {
                switch (key) {
                    case CommonTitle.ID_LEFT:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Created on the thread that builds the activity, so handleMessage runs there; what 1 is the
     * record reply and what 2 the alarm reply, each carrying a Boolean telling whether plans were
     * shown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
            case 1:
                // Counted whether or not plans came back, so a failed request still lets the
                // dialog close.
                ++mCount;
                mRecordIsOpen = (Boolean) msg.obj;
                if (mRecordIsOpen == false) {
                    mRecordTimeText.setVisibility(View.VISIBLE);
                    mRecordTimeText.setText(R.string.device_remind_plan_no);
                }
                break;
            case 2:
                ++mCount;
                mAlarmIsOpen = (Boolean) msg.obj;
                if (mAlarmIsOpen == false) {
                    mDefendTimeText.setVisibility(View.VISIBLE);
                    mDefendTimeText.setText(R.string.device_remind_plan_no);
                }
                break;
            default:
                break;
            }
            
            // both plan requests have answered
            if (mCount==2) {
                dissmissProgressDialog();
            }
        }
    };
    
    private void loadRecordPlans() {
        ProviderManager.getChannelProvider().getRecordPlans(deviceId, channelId, new BusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // The reply defaults to false, so a failure code, a null list or an empty list all
                // end in the no-plan text.
                Message m = mHandler.obtainMessage();
                m.what = 1;
                m.obj = false;
                // Only what 1 is treated as success, with obj holding the record plan list.
                if (msg.what == 1) {
                    @SuppressWarnings("unchecked")
                    ArrayList<RecordPlanInfo> rpis = (ArrayList<RecordPlanInfo>) msg.obj;
                    if (rpis != null && rpis.size() != 0) {
                        m.obj = true;
                        showRecordPlans(rpis);
                    }
                }
                mHandler.sendMessage(m);
            }
        });
    }

    /**
     * Gathers every plan's time range under each day it repeats on, then inflates one row per day
     * that has at least one range, in Monday to Sunday order; days with no plan get no row. For
     * example, a plan repeating Monday and Wednesday adds its begin time, the vertical-line piece,
     * its end time and the line piece to buffers 0 and 2.
     */
    private void showRecordPlans(ArrayList<RecordPlanInfo> recordPlans) {
        initWeekData();
        for (RecordPlanInfo recordPlan : recordPlans) {
            boolean[] repeatWeek = recordPlan.getRepeatWeek();
            for (int k = 0; k < repeatWeek.length; ++k) {
                if (repeatWeek[k]) {
                    mWeekState[k] = true;
                    mWeekTimeBuffer[k].append(recordPlan.getBeginTime()).append(getString(R.string.string_piece_verticalline))
                            .append(recordPlan.getEndTime()).append(getString(R.string.string_piece_println));
                }
            }
        }

        for (int i = 0; i < mWeekState.length; ++i) {
            if (mWeekState[i]) {
                View view = LayoutInflater.from(this).inflate(R.layout.alarm_record_content_layout, null);
                TextView weekTextView = (TextView) view.findViewById(R.id.tv_remind_week);
                TextView timeTextView = (TextView) view.findViewById(R.id.tv_remind_time);
                // The day name comes from mWeekId and is followed by the colon piece.
                weekTextView.setText(getResources().getString(mWeekId[i]) + getString(R.string.string_piece_colon));
                timeTextView.setText(mWeekTimeBuffer[i]);
                this.mRecordContainer.addView(view);
            }
        }
    }

    private void loadAlarmPlans() {
        ProviderManager.getChannelProvider().getAlarmPlans(deviceId, channelId, new BusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                
                Message m = mHandler.obtainMessage();
                m.what = 2;
                m.obj = false;
                
                // Same contract as the record request: what 1 with a non-empty list means success,
                // and anything else leaves obj false.
                if (msg.what == 1) {
                    @SuppressWarnings("unchecked")
                    ArrayList<AlarmPlanConfigInfo> aps = (ArrayList<AlarmPlanConfigInfo>) msg.obj;
                    if (aps != null && aps.size()!=0) {
                        m.obj = true;
                        showAlarmPlans(aps);
                    }
                    
                }
                mHandler.sendMessage(m);
            }
        });
    }

    /**
     * Same grouping as showRecordPlans, but each range is built by formatTimeRange and the rows go
     * into mAlarmContainer.
     */
    private void showAlarmPlans(ArrayList<AlarmPlanConfigInfo> alarmPlans) {
        initWeekData();
        for (AlarmPlanConfigInfo alarmPlan : alarmPlans) {
            boolean[] repeatWeek = alarmPlan.getRepeatWeek();
            for (int k = 0; k < repeatWeek.length; ++k) {
                if (repeatWeek[k]) {
                    mWeekState[k] = true;
                    mWeekTimeBuffer[k].append(formatTimeRange(alarmPlan)).append(getString(R.string.string_piece_println));
                }
            }
        }

        for (int i = 0; i < mWeekState.length; ++i) {
            if (mWeekState[i]) {
                View view = LayoutInflater.from(this).inflate(R.layout.alarm_record_content_layout, null);
                TextView weekTextView = (TextView) view.findViewById(R.id.tv_remind_week);
                TextView timeTextView = (TextView) view.findViewById(R.id.tv_remind_time);
                weekTextView.setText(getResources().getString(mWeekId[i]) + getString(R.string.string_piece_colon));
                timeTextView.setText(mWeekTimeBuffer[i]);
                this.mAlarmContainer.addView(view);
            }
        }

    }

    /**
     * Allocates new arrays on each call, so entries gathered for one plan type never carry into
     * the other.
     */
    private void initWeekData() {
        this.mWeekId = new int[] { R.string.ap_manager_monday_value, R.string.ap_manager_tuesday_value,
                R.string.ap_manager_wednesday_value, R.string.ap_manager_thursday_value, R.string.ap_manager_friday_value,
                R.string.ap_manager_saturday_value, R.string.ap_manager_sunday_value };

        this.mWeekTimeBuffer = new StringBuffer[7];
        this.mWeekState = new boolean[7];
        for (int i = 0; i < mWeekTimeBuffer.length; ++i) {
            mWeekTimeBuffer[i] = new StringBuffer();
        }
    }

    /**
     * Numbers are appended unpadded and a "0" is added only after a zero value, so 0 becomes "00"
     * while 5 stays "5"; begin 8:00:00 and end 17:30:05 gives "8", colon piece, "00", colon piece,
     * "00", " - ", "17", colon piece, "30", colon piece, "5".
     */
    private String formatTimeRange(AlarmPlanConfigInfo alarmPlanInfo) {
        StringBuffer buf = new StringBuffer();
        String szColonString = getString(R.string.string_piece_colon);
        buf.append(alarmPlanInfo.getBeginHour());
        if (alarmPlanInfo.getBeginHour() == 0) {
            buf.append("0");
        }
        buf.append(szColonString).append(alarmPlanInfo.getBeginMinute());
        if (alarmPlanInfo.getBeginMinute() == 0) {
            buf.append("0");
        }

        buf.append(szColonString).append(alarmPlanInfo.getBeginSecond());
        if (alarmPlanInfo.getBeginSecond() == 0) {
            buf.append("0");
        }

        buf.append(" - ").append(alarmPlanInfo.getEndHour());
        if (alarmPlanInfo.getEndHour() == 0) {
            buf.append("0");
        }
        buf.append(szColonString).append(alarmPlanInfo.getEndMinute());
        if (alarmPlanInfo.getEndMinute() == 0) {
            buf.append("0");
        }
        buf.append(szColonString).append(alarmPlanInfo.getEndSecond());
        if (alarmPlanInfo.getEndSecond() == 0) {
            buf.append("0");
        }

        return buf.toString();
    }
}
