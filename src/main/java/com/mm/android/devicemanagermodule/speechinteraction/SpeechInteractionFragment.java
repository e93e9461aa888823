/*
 * Shows a device's speech interaction switch and lets the user turn it on or off. The state comes
 * either from the caller's arguments or from a device provider query. It is kept in mStateText as
 * one of three localized strings (open, close, failed), and the code tells them apart by comparing
 * against the string resources. The weather and video message rows are highlighted only when the
 * state is open. The same "DATA_SYNC" event engine carries incoming state updates to this page
 * and, on exit, the current state back out.
 */
package com.mm.android.devicemanagermodule.speechinteraction;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.AppContext;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class SpeechInteractionFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * The same "speech_state" key is used for the event payload and for the argument bundle read
     * in initData.
     */
    public final static String SPEECH_STATE = "speech_state";
    private String mDeviceUuid;
    private DeviceInfo mDeviceInfo;
    private TextView mSpeechInteractionToggleTv;
    /**
     * Only the toggle request's handler is kept here; the handler passed in initSpeechState is not
     * stored, so cancelTheHandler cannot cancel it.
     */
    private BusinessHandler mAsynLcBusinessHandler = null;
    private ProgressBar mLoadingBar;

    private LinearLayout mFuncLl;
    private TextView mFailedTipTv;
    /**
     * When true, a "failed" state text makes deviceGetSpeechStateFinished run a fresh query
     * instead of showing the failure tip.
     */
    private boolean mIsQueryFinished;
    private TextView mTip;
    /**
     * Holds display text, not a code, so any logic on it must compare against the
     * dev_item_function_open, dev_item_function_close or common_failed strings.
     */
    private String mStateText;
    private RelativeLayout mWeatherRl;
    private TextView mWeatherSubTv;

    private RelativeLayout mVideoMessageRl;
    private TextView mVideoMessageSubTv;

    private EventEngine mEventEngine;
    private EventHandler mEventHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_speech_interaction, container, false);
        initCommontTitle(view);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Consuming every touch keeps taps from reaching the page below, because the child pages
        // are added on top rather than replacing this one.
        view.setOnTouchListener(this);
        initEventHandler();
    }

    private void initEventHandler() {
        mEventEngine = EventEngine.getEventEngine("DATA_SYNC");
        mEventHandler = new EventHandler() {
            @Override
            public void handleEventOnUiThread(Event event) {
                // Any other event id is ignored here but still passed to super.
                if (event.getEventId() == R.id.set_speech_interaction_state) {
                    mStateText = event.getString(SPEECH_STATE);
                    deviceGetSpeechStateFinished();
                }
                super.handleEventOnUiThread(event);
            }
        };
        mEventEngine.register(mEventHandler);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    private void initCommontTitle(View view) {
        CommonTitle mTitle = (CommonTitle) view.findViewById(R.id.title);
        mTitle.setTitle(R.drawable.common_title_back, 0, R.string.dev_speech_interaction);
        mTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.ID_LEFT:
                        exit();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        exit();
        return super.onBackPressed();
    }

    private void exit() {
        // popBackStack only enqueues the pop, so the count checked next has not dropped yet. With
        // 2 entries the page pops and posts the sync event but does not finish. With 1 entry it
        // skips both and finishes the activity.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
            syncSpeechStateData();
        }
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            getActivity().finish();
        }
    }

    private void syncSpeechStateData() {
        // Posts the current state text under SPEECH_STATE with the
        // sync_dev_speech_interaction_state id, so a DATA_SYNC listener can pick up whatever the
        // user last set.
        EventEngine eventEngine = EventEngine.getEventEngine("DATA_SYNC");
        Event event = Event.obtain(R.id.sync_dev_speech_interaction_state);
        event.putString(SPEECH_STATE, mStateText);
        eventEngine.post(event);
    }

    private void initView(View view) {
        mSpeechInteractionToggleTv = (TextView) view.findViewById(R.id.tv_speech_interaction_toggle);
        mFailedTipTv = (TextView) view.findViewById(R.id.tv_failed_tip);
        mWeatherRl = (RelativeLayout) view.findViewById(R.id.rl_weather_layout);
        mWeatherSubTv = (TextView) view.findViewById(R.id.cam_weather_set_sub);
        mVideoMessageRl = (RelativeLayout) view.findViewById(R.id.rl_video_message);
        mVideoMessageSubTv = (TextView) view.findViewById(R.id.cam_video_message_sub);
        mLoadingBar = (ProgressBar) view.findViewById(R.id.pb_speech_interaction_state);
        mFuncLl = (LinearLayout) view.findViewById(R.id.function_layout);
        mTip = (TextView) view.findViewById(R.id.tip);
        mSpeechInteractionToggleTv.setOnClickListener(this);
        mWeatherRl.setOnClickListener(this);
        mVideoMessageRl.setOnClickListener(this);
        // Both rows start unselected and are only highlighted once the state is known to be open.
        UiUtils.setSelected(false, mWeatherRl, mWeatherSubTv);
        UiUtils.setSelected(false, mVideoMessageRl, mVideoMessageSubTv);
        mFuncLl.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // Arguments must be set: a null bundle would throw at the first containsKey.
        Bundle arg = getArguments();
        if (arg.containsKey("DEVICE_UUID")) {
            mDeviceUuid = arg.getString("DEVICE_UUID");
            try {
                // If the lookup throws, mDeviceInfo stays null, no state is shown or queried, and
                // the activity is finished below.
                mDeviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(mDeviceUuid);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }

        if (arg.containsKey("is_query_finished")) {
            mIsQueryFinished = arg.getBoolean("is_query_finished");
        }

        if (arg.containsKey("speech_state")) {
            mStateText = arg.getString("speech_state");
        }

        // If the caller's query already ended, its result is shown now. Otherwise the page asks
        // for the state itself (the loading bar stays up until it comes): no caller runs a query
        // that would send the set_speech_interaction_state event.
        if (mIsQueryFinished && mDeviceInfo != null) {
            deviceGetSpeechStateFinished();
        } else if (mDeviceInfo != null) {
            initSpeechState();
        }

        if (mDeviceInfo == null) {
            getActivity().finish();
        } else {
            mTip.setText(R.string.dev_speech_interaction_tip);
            // Shared devices keep the toggle disabled; the state is still shown.
            if (mDeviceInfo.isShareFrom()) {
                UiUtils.setEnabled(false, new View[]{mSpeechInteractionToggleTv});
            }
        }
    }

    private void deviceGetSpeechStateFinished() {
        mLoadingBar.setVisibility(View.GONE);
        // TextUtils.equals tolerates a null mStateText. The other branches call equals on the
        // resource string, so null is fine there too. A null or unknown text matches no branch and
        // only hides the loading bar.
        if (TextUtils.equals(getStringByResId(R.string.dev_item_function_open), mStateText)) {
            mSpeechInteractionToggleTv.setSelected(true);
            mSpeechInteractionToggleTv.setVisibility(View.VISIBLE);
            UiUtils.setSelected(true, mWeatherRl, mWeatherSubTv);
            UiUtils.setSelected(true, mVideoMessageRl, mVideoMessageSubTv);
        } else if (getStringByResId(R.string.dev_item_function_close).equals(mStateText)) {
            mSpeechInteractionToggleTv.setSelected(false);
            mSpeechInteractionToggleTv.setVisibility(View.VISIBLE);
        } else if (getStringByResId(R.string.common_failed).equals(mStateText)) {
            // A failure reported by a finished caller query triggers a retry here. Otherwise the
            // failure tip replaces the toggle.
            if (mIsQueryFinished) {
                initSpeechState();
            } else {
                mSpeechInteractionToggleTv.setVisibility(View.GONE);
                mFailedTipTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the loading bar and hides the toggle until the reply comes, and cancels a pending
     * toggle reply first. A reply with msg.what 1 is a success, and any other value is shown as a
     * failure.
     */
    private void initSpeechState() {
        mLoadingBar.setVisibility(View.VISIBLE);
        mSpeechInteractionToggleTv.setVisibility(View.GONE);
        cancelTheHandler();
        ProviderManager.getDeviceProvider().getSpeechState(mDeviceInfo.getUuid(), "",
                new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        mLoadingBar.setVisibility(View.GONE);
                        if (msg.what == 1) {
                            getStateSuccess(msg);
                        } else {
                            getStateFailed();
                        }
                    }
                });
    }

    private void getStateFailed() {
        mStateText = getStringByResId(R.string.common_failed);
        mSpeechInteractionToggleTv.setVisibility(View.GONE);
        mFailedTipTv.setVisibility(View.VISIBLE);
    }

    private void getStateSuccess(Message msg) {

        // An obj of 1 means open; any other value is treated as closed.
        if ((Integer) msg.obj == 1) {
            // 开启状态
            mSpeechInteractionToggleTv.setVisibility(View.VISIBLE);
            mStateText = getStringByResId(R.string.dev_item_function_open);
            mSpeechInteractionToggleTv.setSelected(true);
            // Unlike the path in deviceGetSpeechStateFinished, the rows are highlighted here only
            // for an online device that is not shared.
            if (mDeviceInfo != null && mDeviceInfo.isOnline() && !mDeviceInfo.isShareFrom()) {
                UiUtils.setSelected(true, mWeatherRl, mWeatherSubTv);
                UiUtils.setSelected(true, mVideoMessageRl, mVideoMessageSubTv);
            }

        } else {
            // 关闭状态
            mSpeechInteractionToggleTv.setVisibility(View.VISIBLE);
            mStateText = getStringByResId(R.string.dev_item_function_close);
            mSpeechInteractionToggleTv.setSelected(false);
        }
    }

    @Override
    public void onClick(View clickView) {
        int resId = clickView.getId();
        if (resId == R.id.tv_speech_interaction_toggle) {
            processSpeechInteractionState();
        } else if (resId == R.id.rl_weather_layout) {
            goWeatherSetFragment();
        } else if (resId == R.id.rl_video_message) {
            goVideoMessageFragment();
        }
    }

    private void processSpeechInteractionState() {

        // Taps are ignored while the state query's loading bar is visible.
        if (!mLoadingBar.isShown()) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            // The selection is captured before the request so the reply can flip it. For example,
            // selected (open) sends 0; on success the toggle is deselected, the text becomes close
            // and both rows are deselected.
            final boolean selectState = mSpeechInteractionToggleTv.isSelected();
            // Dropping an earlier toggle handler means only the latest request's reply updates the
            // view.
            cancelTheHandler();

            mAsynLcBusinessHandler = new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        mSpeechInteractionToggleTv.setSelected(selectState ? false : true);
                        mStateText = mSpeechInteractionToggleTv.isSelected() ? getStringByResId(R.string.dev_item_function_open)
                                : getStringByResId(R.string.dev_item_function_close);
                        UiUtils.setSelected(mSpeechInteractionToggleTv.isSelected(), mWeatherRl, mWeatherSubTv);
                        UiUtils.setSelected(mSpeechInteractionToggleTv.isSelected(), mVideoMessageRl, mVideoMessageSubTv);
                    } else {
                        // On failure the error code in arg1 is turned into a message and the
                        // toggle keeps its old state.
                        toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                    }
                }
            };

            ProviderManager.getDeviceProvider().setSpeechState(mDeviceInfo.getUuid(), "",
                    !selectState ? 1 : 0, mAsynLcBusinessHandler);
        }
    }

    private void goVideoMessageFragment() {
        // Ignores rapid repeated taps and does nothing once the fragment is detached.
        if (UiUtils.isFastClick() || getActivity() == null) {
            return;
        }
        VideoMessageFragment videoMessageFragment = new VideoMessageFragment();
        // The video message page receives this page's whole argument bundle, unlike the weather
        // page, which gets only the uuid.
        videoMessageFragment.setArguments(getArguments());
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(
                        R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                .add(R.id.content_fragment, videoMessageFragment).addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void goWeatherSetFragment() {
        if (UiUtils.isFastClick() || getActivity() == null) {
            return;
        }
        WeatherSettingFragment fragment = new WeatherSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_UUID", mDeviceUuid);
        fragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(
                        R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                .add(R.id.content_fragment, fragment).addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the DATA_SYNC handler from touching this fragment's views after it
        // is destroyed.
        unregisterEventHandler();
        super.onDestroy();
    }

    private void cancelTheHandler() {
        // The field is cleared only when a live handler was cancelled.
        if (mAsynLcBusinessHandler != null && !mAsynLcBusinessHandler.isCanceled()) {
            mAsynLcBusinessHandler.cancle();
            mAsynLcBusinessHandler = null;
        }
    }

    private void unregisterEventHandler() {
        EventEngine eventEngine = EventEngine.getEventEngine("DATA_SYNC");
        if (eventEngine != null && mEventHandler != null) {
            eventEngine.unregister(mEventHandler);
        }
    }

    private String getStringByResId(int resId) {
        // Reads from the global application context, so it does not depend on the fragment being
        // attached.
        return AppContext.context.getResources().getString(resId);
    }
}
