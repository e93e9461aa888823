/*
 * Shows a waiting animation while a door-lock snap key is generated or reset, then closes the host
 * activity with the outcome. newInstance builds generate mode, which calls generateSnapKey with a
 * GenerateSnapKeyParam. newResetInstance builds reset mode, which calls deleteSecretKey with a
 * device id and key info id. The order is onCreate (reads the mode), onCreateView (binds views and
 * starts the animation), then onViewCreated (sends the request). Success finishes the activity
 * with RESULT_OK and an extra; result code 2 marks the user or quota exits.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class SnapKeyWaitingFragment extends BaseFragment implements CommonTitle.CommonTitleListener {
    public ImageView animView;
    public TextView tipText;
    private RelativeLayout waitingLayout;
    private RelativeLayout retryLayout;

    private GenerateSnapKeyParam param;
    private boolean isReset;
    private String deviceId;
    private String snapKeyInfoId;
    private CommonTitle titleView;
    private Button retryButton;
    /**
     * Receives the generateSnapKey response. When msg.what is 1, msg.obj is the
     * SmartLockSnapKeyInfo returned in "SNAP_KEY_INFO". Otherwise msg.arg1 carries the error code.
     */
    private BusinessHandler businessHandler = new BusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            // The response can arrive after the fragment is detached. Without this guard,
            // getActivity() would be null and the calls below would throw.
            if (!isAdded() || getActivity() == null) {
                return;
            }
            if(msg.what == 1) {
                SmartLockSnapKeyInfo snapKeyInfo = (SmartLockSnapKeyInfo)msg.obj;
                Intent data = new Intent();
                data.putExtra("SNAP_KEY_INFO", snapKeyInfo);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            } else {
                // 23030: the maximum number of snap keys has been generated
                if(msg.arg1 == 23030) {
                    toast(R.string.device_manager_snap_key_max_generate_times);
                    // Result code 2 is also set by the title back button and by onBackPressed. The
                    // caller tells these exits apart from RESULT_OK by this code.
                    getActivity().setResult(2);
                    getActivity().finish();
                } else {
                    toast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                    // For other errors the activity stays open: the title appears, the waiting
                    // view is hidden and the retry view is shown. Hiding the waiting view is also
                    // what lets onBackPressed finish the activity.
                    titleView.setVisibility(View.VISIBLE);
                    waitingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Generate mode carries only the request param, with the reset flag false.
     */
    public static SnapKeyWaitingFragment newInstance(GenerateSnapKeyParam params) {

        Bundle args = new Bundle();
        args.putSerializable("SNAP_KEY_REQUEST_PARAM", params);
        args.putBoolean("IS_SNAP_KEYS_RESET", false);
        SnapKeyWaitingFragment fragment = new SnapKeyWaitingFragment();

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reset mode carries no param, only the device id and key info id that are read later.
     */
    public static SnapKeyWaitingFragment newResetInstance(String snapKeyInfoId, String deviceId) {

        Bundle args = new Bundle();
        args.putString("device_id", deviceId);
        args.putString("SNAP_KEY_INFO_ID", snapKeyInfoId);
        args.putBoolean("IS_SNAP_KEYS_RESET", true);
        SnapKeyWaitingFragment fragment = new SnapKeyWaitingFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    /**
     * Keys that are absent leave the defaults, false and null. The bundle must have been set by
     * one of the factories, because getArguments() is null otherwise.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args.containsKey("IS_SNAP_KEYS_RESET")) {
            isReset = args.getBoolean("IS_SNAP_KEYS_RESET", false);
        }
        if (args.containsKey("device_id")) {
            deviceId = args.getString("device_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_snap_key_waiting, container, false);

        bindViews(rootView);
        setupUi();

        return rootView;
    }

    private void bindViews(View rootView) {
        titleView = (CommonTitle) rootView.findViewById(R.id.title);
        animView = (ImageView) rootView.findViewById(R.id.iv_anim);
        tipText = (TextView) rootView.findViewById(R.id.tv_tip_up);
        waitingLayout = (RelativeLayout) rootView.findViewById(R.id.generate_keys_waiting_rl);
        retryLayout = (RelativeLayout) rootView.findViewById(R.id.retry_rl);

        retryButton = (Button) rootView.findViewById(R.id.retry_generate_snap_key);
        // Despite its id, this button only finishes the host activity without setting a result
        // code. No new request is sent from here.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * The branch depends on isReset, which readArguments set in onCreate. The remaining arguments
     * are read only at this point.
     */
    private void requestSnapKey() {
        Bundle arguments = getArguments();
        if (isReset) {
            if(arguments.containsKey("SNAP_KEY_INFO_ID")) {
                snapKeyInfoId = arguments.getString("SNAP_KEY_INFO_ID");
            }
            // In reset mode the request is deleteSecretKey with file type "snapkey". Its result is
            // handled by fetchSnapKeyResult's own handler, not by businessHandler.
            fetchSnapKeyResult(deviceId, "snapkey", snapKeyInfoId);
        } else {
            if(arguments.containsKey("SNAP_KEY_REQUEST_PARAM")) {
                param = (GenerateSnapKeyParam) arguments.getSerializable("SNAP_KEY_REQUEST_PARAM");
            }
            requestGenerateSnapKey(param);
        }
    }

    private void requestGenerateSnapKey(GenerateSnapKeyParam params) {
        ProviderFactory.getChannelProvider().generateSnapKey(params, businessHandler);
    }

    /**
     * The title stays hidden while waiting and is shown only on the generate error path. The tip
     * text depends on isReset, so readArguments must have run first, which is true because
     * onCreate precedes onCreateView.
     */
    private void setupUi() {
        titleView.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_snap_key_setting);
        titleView.setOnTitleClickListener(this);
        titleView.setVisibility(View.GONE);

        tipText.setText(isReset ? R.string.device_manager_snap_key_wait_reset_up_tip : R.string.device_manager_snap_key_wait_obtain_up_tip);
        animView.setImageResource(R.drawable.snap_key_waiting_anim_list);
        // The cast requires snap_key_waiting_anim_list to be an animation-list drawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) animView.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request is sent only after bindViews, so the response handlers can safely touch
        // titleView and the layouts.
        requestSnapKey();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every path that passes the guard finishes the activity. When msg.what is 1 and msg.obj is
     * true, the result is RESULT_OK with the key id. When msg.obj is false, a mode-specific
     * failure toast is shown. Any other what shows the error message for arg1. The last two paths
     * finish without setting a result.
     */
    private void fetchSnapKeyResult(String deviceId, String fileType, final String snapKeyId) {
        ProviderFactory.getChannelProvider().deleteSecretKey(deviceId, fileType, snapKeyId,  new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                if(msg.what == 1) {
                    // The unboxing cast requires msg.obj to be a non-null Boolean.
                    boolean isUploaded = (boolean)msg.obj;
                    if (isUploaded) {
                        Intent data = new Intent();
                        data.putExtra("SNAP_KEY_INFO_ID", snapKeyId);
                        getActivity().setResult(Activity.RESULT_OK, data);
                    } else {
                        toast(isReset ? R.string.device_manager_snap_key_wait_reset_failed : R.string.device_manager_snap_key_wait_obtain_failed);
                    }
                } else {
                    toast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                }
                getActivity().finish();
            }
        });

    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                // The title back button gives result code 2, the same as the quota error and back
                // after a failure.
                getActivity().setResult(2);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // While the waiting view is visible, back is swallowed and ignored. The method returns
        // true in every case, so the press is always reported as consumed.
        if (waitingLayout.getVisibility() != View.VISIBLE) {
            getActivity().setResult(2);
            getActivity().finish();
        }
        return true;
    }
}
