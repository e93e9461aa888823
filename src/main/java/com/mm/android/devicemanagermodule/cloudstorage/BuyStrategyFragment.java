/*
 * Lets the user type a card number, filters and length-limits it while it is typed, and asks the
 * channel provider for the storage strategy tied to that card and this channel. onCreateView
 * builds the views first and then reads CHANNEL_UUID from the arguments, which requestStrategy
 * later sends. Tapping the confirm view hides the keyboard and starts the request. A success reply
 * swaps this fragment for a StrategyDetailFragment in the host's R.id.comment container, with the
 * reply, the channel and the card number added to the arguments. The back title button ends the
 * host activity with RESULT_CANCELED.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.business.entity.StorageStrategyInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class BuyStrategyFragment extends BaseFragment
        implements View.OnClickListener, CommonTitle.OnTitleClickListener
{
    /**
     * Channel id taken from the CHANNEL_UUID argument; it stays null when there are no arguments,
     * and it goes to both the provider request and the detail fragment.
     */
    private String  channelUuid;
    private ClearEditText userInputField;
    private TextView       confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_buy_storage_strategy, container, false);
        setupViews(v);
        readArguments();
        return v;
    }

    private void readArguments() {
        Bundle receivedBundle = getArguments();
        if (null != receivedBundle){
            channelUuid = receivedBundle.getString("CHANNEL_UUID");
        }
    }

    private void setupViews(View rootView) {
        setupTitle(rootView);
        setupInput(rootView);
    }

    private void setupTitle(View rootView) {
        CommonTitle commonTitle = (CommonTitle) rootView.findViewById(R.id.title);
        commonTitle.initView(R.drawable.common_title_back, 0, R.string.cloud_storage_buy);
        commonTitle.setOnTitleClickListener(this);
    }

    private void setupInput(View rootView) {
        userInputField = (ClearEditText)rootView.findViewById(R.id.et_user_input);
        confirmButton = (TextView) rootView.findViewById(R.id.tv_conform);
        userInputField.addTextChangedListener(textWatcher);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Reports cancellation to the activity that started the host, and is skipped when the fragment
     * is already detached.
     */
    private void exitWithCancel() {
        if (null != getActivity()){
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }

    // 获取某通道的云存储配置项信息
    private void requestStrategy() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        String cardNO = userInputField.getText().toString().trim();
        // Replies that arrive after the fragment is detached or hidden are dropped before any view
        // is touched. what == 1 means success, with a StorageStrategyInfo in obj. On failure arg1
        // holds an error code: codes 3020, 3021 and 3022 get their own text from ErrorMessages,
        // and every other code gets one generic tip.
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null || !isVisible()) {
                    return;
                }

                cancleProgressDialog();
                if (msg.what == 1) {
                    StorageStrategyInfo info = (StorageStrategyInfo) msg.obj;
                    showStrategyDetail(info);

                } else {
                    if (msg.arg1 == 3022 ||
                            msg.arg1 == 3021 ||
                            msg.arg1 == 3020) {
                        toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                    } else {
                        toast(R.string.bec_device_cloud_storage_error_tip);
                    }
                }
            }
        };
        ProviderManager.getChannelProvider().getCardStrategy(cardNO, channelUuid, handler);
    }

    private void showStrategyDetail(StorageStrategyInfo info){
        if (null == getFragmentManager()){
            return;
        }
        // Reuses the arguments this fragment received, so extras from the launching intent also
        // reach the detail fragment; a fresh Bundle is made only when there were none.
        Bundle args = getArguments();
        if (null == args){
            args = new Bundle();
        }
        //传递服务器返回的StrategyInfo
        args.putSerializable("cloudStorageStrategy", info);
        args.putString("CHANNEL_UUID", channelUuid);
        args.putString("cardNo", userInputField.getText().toString().trim());

        FragmentManager fm = getFragmentManager();
        StrategyDetailFragment detailFragment = new StrategyDetailFragment();
        detailFragment.setArguments(args);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.comment, detailFragment);
        // The back stack entry lets the back key return to the card entry screen.
        // commitAllowingStateLoss lets the swap go through even when the reply arrives after the
        // activity has saved its state.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

    }

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The watcher detaches itself while it rewrites the text, because setText would
            // otherwise call afterTextChanged again from inside itself; the last line attaches it
            // again.
            userInputField.removeTextChangedListener(textWatcher);
            int MAX_SIZE = 20;//20个字节
            String originalStr = s.toString();
            String filteredStr = StringUtils.filterInput(originalStr);
            //设置可以点击
            confirmButton.setEnabled(filteredStr.length()>=1);
            boolean needSetStr = false;

            // Number of characters filterInput dropped. For example, if it drops one character
            // from a 4-character input with the cursor at 4, the field is reset to the 3 remaining
            // characters and the cursor moves to 3. A shift that would land outside the new text
            // leaves the cursor unset and selectionIndex unchanged.
            int inputLessLength = originalStr.length() - filteredStr.length();
            int selectionIndex  = userInputField.getSelectionStart();

            if (inputLessLength > 0 && !filteredStr.equals(userInputField.getText().toString())) { //精简了输入内容
                userInputField.setText(filteredStr);
                if (selectionIndex-inputLessLength >= 0 && selectionIndex-inputLessLength<=filteredStr.length()) {
                    userInputField.setSelection(selectionIndex-inputLessLength);
                    selectionIndex -= inputLessLength;
                }
            }

            // needSetStr is decided before trimming, so the field is rewritten only when the limit
            // was actually exceeded.
            if (StringUtils.getByteLength(filteredStr.toString()) > MAX_SIZE) {
                needSetStr = true;
            }
            // 当编辑框内容超长时、或者输入了表情而插入的情况下会进行循环、逐个字符的取
            while (StringUtils.getByteLength(filteredStr.toString())>MAX_SIZE && filteredStr.length() > 0) {
                // Each pass removes the character just before the cursor when the cursor lies
                // inside the text, otherwise the last character, and then moves the cursor back
                // one. With the cursor at 5 in over-long text, the loop removes the characters at
                // 4, then 3, and so on until getByteLength reports 20 or less. In the else branch
                // selectionIndex can drop below 0, and the range check before setSelection covers
                // that case.
                if(selectionIndex>0&& selectionIndex<=filteredStr.length()){
                    filteredStr = filteredStr.substring(0, selectionIndex-1) + filteredStr.substring(selectionIndex, filteredStr.length());
                }else
                    filteredStr = filteredStr.substring(0, filteredStr.length() - 1);
                selectionIndex--;
            }
            if (needSetStr) {
                //设置最大长度
                userInputField.setText(filteredStr);
                if (selectionIndex>=0 && selectionIndex <=filteredStr.length())
                    userInputField.setSelection(selectionIndex);
            }
            userInputField.addTextChangedListener(textWatcher);
        }
    };

    @Override
    public void onCommonTitleClick(int i) {
        // Only the left (back) title button acts; other title clicks are ignored.
        switch (i){
            case CommonTitle.ID_LEFT:
                exitWithCancel();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Logs the tap to the statistics provider and closes the soft keyboard before the request
        // is sent.
        if (id == R.id.tv_conform) {
            ProviderFactory.getStatisticsProvider().onEvent("device_buy_cloud_storageStrategy","device_buy_cloud_storageStrategy");
            // 隐藏输入法
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(userInputField.getWindowToken(), 0);
            requestStrategy();
        }
    }

}
