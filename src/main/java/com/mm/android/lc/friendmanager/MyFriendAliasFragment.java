/*
 * Lets the user edit one friend's alias: reads FRIEND_ID from the arguments, looks the friend up
 * in FriendManager2, fills an edit box with the current alias, filters and length-limits what is
 * typed, and saves through addFriend with the friend's user name and the new alias. The screen
 * finishes if no friend is found, and after a successful save it finishes with RESULT_OK.
 */
package com.mm.android.lc.friendmanager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.business.exception.BusinessException;
import com.android.business.friend.FriendInfo;
import com.android.business.friend.FriendManager2;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;

public class MyFriendAliasFragment extends BaseFragment implements CommonTitle.CommonTitleListener {
    CommonTitle titleBar;
    ClearEditText aliasEdit;

    private FriendInfo friendInfo;
    /**
     * Compared with StringUtils.getLength, not String.length, so the limit is in that method's
     * units.
     */
    private final int maxAliasLength = 20;
    private String aliasText;

    public MyFriendAliasFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_friend_alias, container, false);
        initViews(contentView);
        // Keeps the keyboard hidden on entry and resizes the layout when it appears.
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return contentView;
    }

    private void initViews(View contentView) {
        titleBar = (CommonTitle) contentView.findViewById(R.id.title);
        aliasEdit = (ClearEditText) contentView.findViewById(R.id.friend_alias_edt);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // friendInfo stays null when the arguments lack FRIEND_ID or the lookup throws; finishing
        // and returning then keeps showFriendAlias from dereferencing it.
        loadFriendInfo();
        if (friendInfo == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        showFriendAlias();
    }

    private void loadFriendInfo() {
        Bundle bundle = getArguments();
        // With no arguments this finishes here, and onViewCreated then sees a null friendInfo and
        // calls finish again.
        if (bundle == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        if (!bundle.containsKey("FRIEND_ID")) {
            return;
        }
        String uuid = bundle.getString("FRIEND_ID");
        try {
            friendInfo = FriendManager2.getInstance().getFriend(uuid);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    private void showFriendAlias() {
        titleBar.initTitleView(R.drawable.common_title_back, R.drawable.common_title_save_selector, R.string.friend_alias_title);
        titleBar.setOnTitleClickListener(this);

        String alias = friendInfo.getAlias();
        aliasEdit.setText(alias);
        // Puts the caret at the end; the watcher is attached only afterwards, so the stored alias
        // is shown without filtering or trimming.
        aliasEdit.setSelection(alias.length());
        aliasEdit.addTextChangedListener(aliasWatcher);
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case CommonTitle.ID_RIGHT:
                saveAlias();
                break;
        }
    }

    private void saveAlias() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        aliasText = aliasEdit.getText().toString();
        FriendManager2.getInstance().addFriend(friendInfo.getUserName(), aliasText, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // A response after the fragment is detached is dropped.
                if (!isAdded() || getActivity().isFinishing()) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    toast(R.string.friend_alias_success);
                    // RESULT_OK tells the caller the alias was saved.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    toast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                }
            }
        });
    }

    /**
     * Rewrites the field in place whenever it changes, first removing filtered characters and then
     * trimming to the length limit around the caret.
     */
    private SimpleTextWatcher aliasWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Detached while it edits the field, since its own setText calls would otherwise
            // re-enter this method; re-attached at the end.
            aliasEdit.removeTextChangedListener(aliasWatcher);
            // 过滤输入内容
            String text = StringUtils.filter(s.toString());

            // 统计被过滤的字符数量
            int difference = s.length() - text.length();

            // 获取光标位置
            int cursor = aliasEdit.getSelectionStart();
            // Example: 6 characters typed, 5 left after filtering, caret at 6: difference is 1,
            // the filtered text is set and the caret moves to 5.
            if (difference > 0 && !text.equals(aliasEdit.getText().toString())) {
                aliasEdit.setText(text);
                if (cursor - difference >= 0 && cursor - difference <= text.length()) {
                    aliasEdit.setSelection(cursor - difference);
                    cursor -= difference;
                }

            }

            // 判断是否超出最大长度，超出则从光标处逐个删除
            boolean isMoreOverEmoji = StringUtils.getLength((CharSequence) text) > maxAliasLength;
            // Example: over the limit with the caret at 4, the character at index 3 is removed,
            // then index 2 with the caret at 3, and so on; once the caret reaches 0 or lies past
            // the end, characters come off the end instead.
            while (StringUtils.getLength((CharSequence) text) > maxAliasLength && text.length() > 0) {
                if (cursor <= 0 || cursor > text.length()) {
                    text = text.substring(0, text.length() - 1);
                } else {
                    text = text.substring(0, cursor - 1) + text.substring(cursor, text.length());
                }
                cursor--;
            }
            // Only rewrites the field when the text was over the limit before trimming began.
            if (isMoreOverEmoji) {
                aliasEdit.setText(text);
                if (cursor >= 0 && cursor <= text.length()) {
                    aliasEdit.setSelection(cursor);
                }
            }
            aliasEdit.addTextChangedListener(aliasWatcher);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
