/*
 * Shows a waiting animation while one door key request runs, and when the request answers it sets
 * the activity result and finishes the activity. The IS_SNAP_KEYS_RESET argument chooses between
 * obtaining a new snap key with an account and validation code, and resetting an existing key by
 * id. The arguments are read in onCreate, the tip and animation are set up in onCreateView, and
 * the request starts in onViewCreated. On success the result carries SNAP_KEY_INFO or
 * SNAP_KEY_INFO_RECORD_ID, the extras SnapKeyFragment1.onActivityResult reads.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.doorkey.SnapKeyInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;

public class SnapKeyWaitFragment1 extends BaseFragment {
    private static final String logTag = "28140-"+SnapKeyWaitFragment1.class.getSimpleName();

    /** 全局界面组件
     *============================================== */

    /** 上部提示 */
    public TextView tipView;
    /** 等待动画ImageView */
    public ImageView animView;


    /**
     * Chooses the reset request and reset tip when true. It stays false unless the argument is
     * supplied.
     */
    private boolean isReset;
    private String apUuid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        initData();
    }

    private void initData() {
    }

    /**
     * 接收参数
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        // getArguments is used without a null check, so the fragment has to be created with a
        // Bundle. The two keys are read independently.
        if (arguments.containsKey("IS_SNAP_KEYS_RESET")){
            isReset = arguments.getBoolean("IS_SNAP_KEYS_RESET",false);
        } if (arguments.containsKey("ap_uuid")){
            apUuid = arguments.getString("ap_uuid");

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_snap_key_wait, container, false);
        bindViews(view);
        showWaitAnimation();
        return view;
    }

    /**
     * 获取界面组件
     */
    private void bindViews(View view) {
        animView = (ImageView) view.findViewById(R.id.iv_anim);
        tipView = (TextView) view.findViewById(R.id.tv_tip_up);
    }

    private void startSnapKeyRequest(){
        Bundle arguments = getArguments();
        if (isReset) {
            // When a key is missing, the id falls back to an empty string and the record id to 0.
            requestResetSnapKey(arguments.containsKey("SNAP_KEY_INFO_ID") ? arguments.getString("SNAP_KEY_INFO_ID") :"" , arguments.containsKey("SNAP_KEY_INFO_RECORD_ID") ? arguments.getLong("SNAP_KEY_INFO_RECORD_ID") :0,apUuid);
        }else {
            // When the account or validation code is missing, an empty string is passed instead.
            requestObtainSnapKey(arguments.containsKey("SNAP_KEYS_OBTAIN_ACCOUNT") ?arguments.getString("SNAP_KEYS_OBTAIN_ACCOUNT"):"",arguments.containsKey("SNAP_KEYS_OBTAIN_VALICODE") ?arguments.getString("SNAP_KEYS_OBTAIN_VALICODE") :"",apUuid);
        }
    }



    private void showWaitAnimation() {
        // Reads isReset, so it relies on readArguments having run in onCreate before onCreateView.
        tipView.setText(isReset ? R.string.dev_manager_snapkey_wait_reset_up_tip : R.string.dev_manager_snapkey_wait_obtain_up_tip);
        animView.setImageResource(R.drawable.wait_anim_list);
        // The cast needs wait_anim_list to inflate as an AnimationDrawable.
        AnimationDrawable anim = (AnimationDrawable) animView.getDrawable();
        anim.start();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request is sent from here, after the view exists, so a newly created view sends it
        // again.
        startSnapKeyRequest();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void requestObtainSnapKey(String account, String validCode, String ap_uuid){
        ProviderManager.getDoorKeyProvider().obtainSnapKey(account,validCode,ap_uuid, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The callback can arrive after the fragment has left its activity. In that case
                // it returns without setting a result or finishing.
                if (!isAdded() || getActivity() == null){
                    return;
                }
                // A what of 1 means success, with msg.obj holding the new SnapKeyInfo. Any other
                // value shows the error for arg1 and sets no result, so the caller gets the
                // default canceled result.
                if (msg.what == 1) {
                    SnapKeyInfo info = (SnapKeyInfo) msg.obj;
                    Intent intent = new Intent();
                    intent.putExtra("SNAP_KEY_INFO",info);
                    getActivity().setResult(Activity.RESULT_OK,intent);

                } else {
                    toast(ErrorMessages.getMessage(msg.arg1,getActivity()));
                }
                getActivity().finish();
            }
        });
    }

    /**
     * recordId is final so the callback can send it back, which lets the caller expire that
     * record.
     */
    private void requestResetSnapKey(String snapKeyId,final long recordId,String ap_uuid){
        ProviderManager.getDoorKeyProvider().resetSnapKey(ap_uuid,snapKeyId, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null){
                    return;
                }
                if (msg.what == 1) {
                    // msg.obj is unboxed as a Boolean. On this path isReset is true, so a false
                    // value shows the reset failure text and sets no result.
                    boolean isOK= (Boolean) msg.obj ;
                    if (isOK) {
                        Intent intent = new Intent();
                        intent.putExtra("SNAP_KEY_INFO_RECORD_ID", recordId);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    }else {
                        toast(isReset ? R.string.dev_manager_snapkey_wait_reset_failed : R.string.dev_manager_snapkey_wait_obtain_failed);
                    }

                } else {
                    toast(ErrorMessages.getMessage(msg.arg1,getActivity()));
                }
                getActivity().finish();
            }
        });
    }
}
