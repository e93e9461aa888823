/*
 * Shows a waiting animation while one server request for a door-lock snap key runs, then reports
 * the outcome to the hosting activity and finishes it. Arguments are read in onCreate, the view is
 * built in onCreateView, and onViewCreated starts the request, so every field the callbacks touch
 * is set by then. The IS_SNAP_KEYS_RESET flag picks the path: a reset calls deleteSecretKey for an
 * existing key id, otherwise generateSnapKey is called with a serialized parameter object. Success
 * returns RESULT_OK with an extra, the generation limit and user exits return result code 2, and
 * other generation errors switch the screen to a retry view.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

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

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class SnapKeyWaitFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {
    private CommonTitle title;
    public ImageView animImage;
    public TextView tipText;
    private String deviceSnCode;
    private RelativeLayout waitingLayout;
    private RelativeLayout retryLayout;
    private Button retryButton;
    /**
     * False when the argument is absent; it selects both the request in startRequest and the tip
     * text in setupUi.
     */
    private boolean isReset;
    private String snapKeyInfoId;
    private GenerateSnapKeyParam keyParam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    /**
     * Expects the fragment to have arguments, since the bundle is used without a null check;
     * missing keys leave the fields at false and null.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle.containsKey("IS_SNAP_KEYS_RESET")) {
            isReset = bundle.getBoolean("IS_SNAP_KEYS_RESET", false);
        }
        if (bundle.containsKey("DEVICE_SNCODE")) {
            deviceSnCode = bundle.getString("DEVICE_SNCODE");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_smart_lock_snap_key_wait, container, false);
        bindViews(rootView);
        setupUi();
        return rootView;
    }

    private void bindViews(View rootView) {
        title = (CommonTitle) rootView.findViewById(R.id.title);
        animImage = (ImageView) rootView.findViewById(R.id.iv_anim);
        tipText = (TextView) rootView.findViewById(R.id.tv_tip_up);
        waitingLayout = (RelativeLayout) rootView.findViewById(R.id.generate_keys_waiting_rl);
        retryLayout = (RelativeLayout) rootView.findViewById(R.id.retry_rl);
        retryButton = (Button) rootView.findViewById(R.id.retry_generate_snap_key);
        // The retry button does not resend the request; it only finishes the activity without
        // setting a result here.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    /**
     * For a reset, SNAP_KEY_INFO_ID names the key and the fixed type "snapkey" goes with it;
     * otherwise SNAP_KEY_REQUEST_PARAM is passed on, as null if the key is absent.
     */
    private void startRequest() {
        Bundle bundle = getArguments();
        if (isReset) {
            if (bundle.containsKey("SNAP_KEY_INFO_ID")) {
                snapKeyInfoId = bundle.getString("SNAP_KEY_INFO_ID");
            }
            confirmSnapKey(deviceSnCode, "snapkey", snapKeyInfoId);
        } else {
            if (bundle.containsKey("SNAP_KEY_REQUEST_PARAM")) {
                keyParam = (GenerateSnapKeyParam) bundle.getSerializable("SNAP_KEY_REQUEST_PARAM");
            }
            generateSnapKey(keyParam);
        }

    }

    private void generateSnapKey(GenerateSnapKeyParam keyParam) {
        ProviderFactory.getChannelProvider().generateSnapKey(keyParam, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Results that arrive after the fragment is detached are dropped, so no view or
                // activity is touched then.
                if (SnapKeyWaitFragment.this.isAdded()) {
                    if (getActivity() == null) {
                        return;
                    } else {
                        // what == 1 marks success; msg.obj then carries the created
                        // SmartLockSnapKeyInfo, returned under SNAP_KEY_INFO.
                        if (msg.what == 1) {
                            SmartLockSnapKeyInfo smartLockSnapKeyInfo = (SmartLockSnapKeyInfo) msg.obj;
                            Intent intent = new Intent();
                            intent.putExtra("SNAP_KEY_INFO", smartLockSnapKeyInfo);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        } else {
                            // server reports the snap key generation limit was reached
                            if (msg.arg1 == 23030) {
                                toast(R.string.device_manager_snap_key_max_generate_times);
                                getActivity().setResult(2);
                                getActivity().finish();
                            } else {
                                // For any other error code the message is looked up from arg1, and
                                // the title and retry view replace the animation, which also lets
                                // onBackPressed close the screen.
                                toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                                title.setVisibility(View.VISIBLE);
                                waitingLayout.setVisibility(View.GONE);
                                retryLayout.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                }
            }
        });
    }

    private void setupUi() {
        title.initView(R.drawable.common_title_back, 0, R.string.device_manager_snap_key_setting);
        title.setOnTitleClickListener(this);
        // The title is hidden while waiting, so its back button cannot cancel the request; it
        // reappears only on a generation error.
        title.setVisibility(View.GONE);

        tipText.setText(isReset ? R.string.dev_manager_snapkey_wait_reset_up_tip : R
                .string.dev_manager_snapkey_wait_obtain_up_tip);

        // The cast requires wait_anim_list to be an animation-list drawable.
        animImage.setImageResource(R.drawable.wait_anim_list);
        AnimationDrawable d = (AnimationDrawable) animImage.getDrawable();
        d.start();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * On success with a true Boolean in msg.obj, the deleted id goes back under SNAP_KEY_INFO_ID
     * with RESULT_OK; a false result or an error only shows a toast. Every branch then finishes
     * the activity, so this path never shows the retry view.
     */
    private void confirmSnapKey(String snCode, final String type, final String keyInfoId) {
        ProviderFactory.getChannelProvider().deleteSecretKey(snCode, type, keyInfoId, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (SnapKeyWaitFragment.this.isAdded()) {
                    if (getActivity() == null) {
                        return;
                    } else {
                        if (msg.what == 1) {
                            Boolean result = (Boolean) msg.obj;
                            if (result) {
                                Intent intent = new Intent();
                                intent.putExtra("SNAP_KEY_INFO_ID", keyInfoId);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                            } else {
                                toast(isReset ? R.string.dev_manager_snapkey_wait_reset_failed
                                        : R.string.dev_manager_snapkey_wait_obtain_failed);
                            }
                        } else {
                            toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                        }
                        getActivity().finish();
                    }
                }
            }
        });

    }

    @Override
    public void onCommonTitleClick(int url) {
        switch (url) {
            case CommonTitle.ID_LEFT:
                getActivity().setResult(2);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (waitingLayout.getVisibility() != View.VISIBLE) {
            getActivity().setResult(2);
            getActivity().finish();
        }
        return true;
    }
}
