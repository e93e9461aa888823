/*
 * Shows, refreshes, pages and posts the comments of one live activity received in the fragment
 * arguments. On view creation it installs an empty adapter, starts a pull-to-refresh load and, if
 * logged in, fetches the user id so the adapter can mark the user's own comments. Each network
 * call takes a BusinessHandler whose callback first checks that the fragment is still attached,
 * then swaps adapter items and switches between content, empty and error layouts. Tapping a
 * comment stores a reply target that the next successful send passes to publishComment and then
 * clears. A TextWatcher keeps the input within the length limit and toggles the send button.
 */
package com.mm.android.lc.mediaplay.fragment.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.entity.ActivityInfo;
import com.android.business.entity.ReplyInfo;
import com.android.business.entity.ReplyItemInfo;
import com.android.business.live.LiveManager2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.lc.R;
import com.mm.android.lc.mediaplay.ui.CommentEditText;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.error.ErrorCodeHelper;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.common.UserInfoEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,
        CommentAdapter.OnCommentClickListener {

    /**
     * Input row holding the edit box and send button; hidden in the error state and shown again
     * for content or empty results.
     */
    private View inputLayout;
    private CommentEditText commentInput;
    private PullToRefreshListView pullRefreshList;
    private ListView commentListView;
    private CommentAdapter commentAdapter;
    /**
     * Activity whose id keys every list and publish request; if absent from the arguments, the
     * host activity is finished.
     */
    private ActivityInfo activityInfo;
    private Drawable answerIcon;
    /**
     * Reply target built from the last tapped comment; stays null for a plain comment and is reset
     * to null right after each send.
     */
    private ReplyInfo replyInfo;
    /**
     * The three handlers are created on first use and then reused for every later request of the
     * same kind.
     */
    private BusinessHandler loadCommentsHandler;
    private BusinessHandler loadMoreHandler;
    private BusinessHandler publishHandler;
    private Button sendButton;
    private View emptyTip;
    private View errorTip;
    private TextView refreshButton;
    /**
     * Limit compared against StringUtils.getCharacterLength, not String.length, so the count is
     * whatever that helper measures.
     */
    private final int maxCommentLength = 240;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Any user-info change re-fetches the user id so the adapter's own-comment marking stays
        // current.
        if (event instanceof UserInfoEvent) {
            fetchUserInfo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayout(inflater);
        initViews(view);
        return view;
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("discovery_activity")) {
            // finish() does not stop this fragment's lifecycle at once, so later methods still
            // guard against a null activityInfo.
            activityInfo = (ActivityInfo) bundle.getSerializable("discovery_activity");
        }
        if (activityInfo == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    private View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_comment, null);
    }

    private void initViews(View rootView) {
        pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.lv_comment_list);
        commentListView = pullRefreshList.getRefreshableView();
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshList.setOnRefreshListener(this);
        // The (true, false) proxy labels the pull-down header; the (false, true) proxy below
        // labels the pull-up footer used for loading more.
        pullRefreshList.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.mobile_common_pull_down_to_refresh));
        pullRefreshList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.mobile_common_data_loading));
        pullRefreshList.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.mobile_common_release_to_refresh));
        pullRefreshList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.mobile_common_release_to_load));
        pullRefreshList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.mobile_common_release_to_load));
        pullRefreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.mobile_common_data_loading_more));
        sendButton = (Button) rootView.findViewById(R.id.btn_comment_send);
        sendButton.setOnClickListener(this);
        // Starts disabled because the box is empty; the TextWatcher and updateInputState enable it
        // once there is content.
        sendButton.setEnabled(false);
        emptyTip = rootView.findViewById(R.id.tv_discovery_empty_tip);
        refreshButton = (TextView) rootView.findViewById(R.id.tv_discovery_refresh);
        errorTip = rootView.findViewById(R.id.ll_discovery_error_tip);
        refreshButton.setOnClickListener(this);
        initInputViews(rootView);
    }

    private void initInputViews(View rootView) {
        inputLayout = rootView.findViewById(R.id.rl_comment_input);
        commentInput = (CommentEditText) rootView.findViewById(R.id.et_comment_input_content);
        // Icon sized to its minimum bounds because setCompoundDrawables, used by the watcher,
        // draws only drawables that already have bounds.
        answerIcon = rootView.getResources().getDrawable(R.drawable.live_icon_answer);
        answerIcon.setBounds(0, 0, answerIcon.getMinimumWidth(), answerIcon.getMinimumHeight());
        commentInput.addTextChangedListener(textWatcher);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adapter starts empty and exists before fetchUserInfo runs, so the user id it returns
        // always has an adapter to land in.
        commentAdapter = createAdapter(new ArrayList<ReplyItemInfo>());
        pullRefreshList.setAdapter(commentAdapter);
        if (ProviderFactory.getAccountProvider().isLogin()) {
            fetchUserInfo();
        }
        updateInputState();
        // Shows the refresh header at once, while loadComments below actually sends the request.
        pullRefreshList.setRefreshing();
        loadComments();
    }

    private void updateInputState() {
        if (activityInfo != null) {
            // The activity's comment flag gates both typing and sending; sending also needs
            // non-empty text.
            commentInput.setEnabled(activityInfo.isCommentFlag());
            sendButton.setEnabled(activityInfo.isCommentFlag() && !TextUtils.isEmpty(commentInput.getCommentContent()));
        }
    }

    private void loadComments() {
        if (activityInfo != null) {
            if (loadCommentsHandler == null) {
                loadCommentsHandler = new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        onLoadCommentsResult(msg);
                    }
                };
            }
            LiveManager2.getInstance().getCommentList(activityInfo.getActivityId(), loadCommentsHandler);
        }
    }

    private void loadMoreComments() {
        if (activityInfo != null) {
            if (loadMoreHandler == null) {
                loadMoreHandler = new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        onLoadMoreResult(msg);
                    }
                };
            }
            LiveManager2.getInstance().getMoreCommentList(activityInfo.getActivityId(), loadMoreHandler);
        }
    }

    private void onLoadMoreResult(Message msg) {
        if (isAdded() && getActivity() != null) {
            pullRefreshList.onRefreshComplete();
            // Success here checks only msg.what; the first-page load also requires arg1 == 0.
            if (msg.what == 1) {
                updateAdapterData(msg);
                showContent();
            } else if (msg.arg1 == 10005) {
                toast(R.string.discovery_live_detail_comment_no_more);
                if (commentAdapter == null || commentAdapter.getCount() == 0) {
                    showEmptyState();
                }
            } else {
                toast(ErrorCodeHelper.getErrorTipResId(msg.arg1));
            }
        }
    }

    private void onLoadCommentsResult(Message msg) {
        if (isAdded() && getActivity() != null) {
            pullRefreshList.onRefreshComplete();
            // A first-page success replaces all items, scrolls to the top and picks a refresh mode
            // from the returned list.
            if (msg.what == 1 && msg.arg1 == 0) {
                updateAdapterData(msg);
                commentListView.smoothScrollToPosition(0);
                showContent();
                updateRefreshMode((List<ReplyItemInfo>) msg.obj);
            } else if (msg.arg1 == 10005) {
                if (commentAdapter != null) {
                    commentAdapter.clearItems();
                    commentAdapter.notifyDataSetChanged();
                }
                showEmptyState();
            } else {
                toast(ErrorCodeHelper.getErrorTipResId(msg.arg1));
                showErrorState(ErrorCodeHelper.getErrorTipResId(msg.arg1));
            }
            // Also closes the progress dialog opened by a send, since a successful publish ends by
            // reloading through here.
            dissmissProgressDialog();
            pullRefreshList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pull-up load-more is offered only after a non-empty first page; e.g. an empty list keeps
     * PULL_FROM_START so the footer never appears.
     */
    private void updateRefreshMode(List<ReplyItemInfo> list) {
        if (list == null || list.isEmpty()) {
            pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private CommentAdapter createAdapter(ArrayList<ReplyItemInfo> list) {
        CommentAdapter adapter = new CommentAdapter(R.layout.comment_list_item, list, getActivity());
        adapter.setOnCommentClickListener(this);
        return adapter;
    }

    private void fetchUserInfo() {
        ProviderFactory.getAccountProvider().getUserInfo(new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() != null) {
                    if (msg.what == 1) {
                        // Only a UniUserInfo payload updates the id; a success with any other
                        // payload is ignored without a message.
                        if (msg.obj != null && msg.obj instanceof UniUserInfo) {
                            UniUserInfo userInfo = (UniUserInfo) msg.obj;
                            setCurrentUserId(userInfo != null ? userInfo.getUserId() : -1);
                        }
                    } else {
                        String errorMsg = ErrorCodeHelper.getErrorTip(msg.arg1, getActivity());
                        toast(errorMsg);
                    }
                }
            }
        });
    }

    private void showEmptyState() {
        emptyTip.setVisibility(View.VISIBLE);
        errorTip.setVisibility(View.GONE);
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        commentListView.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.VISIBLE);
    }

    private void showErrorState(int errorTipResId) {
        emptyTip.setVisibility(View.GONE);
        errorTip.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.GONE);
        // DISABLED stops both pull directions, so in this state only the refresh button can
        // reload.
        pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        commentListView.setVisibility(View.GONE);
    }

    private void showContent() {
        emptyTip.setVisibility(View.GONE);
        errorTip.setVisibility(View.GONE);
        inputLayout.setVisibility(View.VISIBLE);
        commentListView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces, not appends, so a load-more result must carry the whole list to show.
     */
    private void updateAdapterData(Message msg) {
        commentAdapter.replaceItems((List<ReplyItemInfo>) msg.obj);
        commentAdapter.notifyDataSetChanged();
    }

    private void setCurrentUserId(long userId) {
        if (commentAdapter != null) {
            commentAdapter.setCurrentUserId(userId);
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMoreComments();
    }

    @Override
    public void onCommentClick(ReplyItemInfo info) {
        if (info != null) {
            replyInfo = new ReplyInfo();
            // The reply target's user id is taken from the comment's receiver name and its type
            // from the sender type, while the sender name goes into the input as the addressee.
            replyInfo.setUserId(info.getReceiverName());
            replyInfo.setUserType(info.getSenderType());
            commentInput.setComment(commentInput.getCommentContent(), info.getSenderName());
            commentInput.requestFocus();
        }
    }

    private void publishComment(String content, ReplyInfo info) {
        if (activityInfo != null) {
            if (publishHandler == null) {
                // On success the input is cleared and the first page reloaded so the new comment
                // appears; on failure the text is kept for another try.
                publishHandler = new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        dissmissProgressDialog();
                        if (isAdded() && getActivity() != null) {
                            if (msg.what == 1) {
                                commentInput.setText("");
                                loadComments();
                            } else {
                                toast(ErrorCodeHelper.getErrorTipResId(msg.arg1));
                            }
                        }
                    }
                };
            }
            LiveManager2.getInstance().publishComment(activityInfo.getActivityId(), content, info, publishHandler);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count is the number of characters just inserted, so any typing or paste removes the
            // answer icon drawn in an empty box.
            if (count != 0) {
                commentInput.setCompoundDrawables(null, null, null, null);
            }
            // Detached while editing so the setText below does not call back into this method
            // recursively.
            commentInput.removeTextChangedListener(this);
            String commentSource = s.toString();
            int maxIndex = commentInput.getSelectionStart();
            boolean lengthOut2MaxLimit = false;
            if (StringUtils.getCharacterLength(commentSource) > maxCommentLength) {
                lengthOut2MaxLimit = true;
            }
            // drop characters before the cursor until the text fits the limit
            while (StringUtils.getCharacterLength(commentSource) > maxCommentLength && commentSource.length() > 0) {
                // Removes the character just before the cursor and moves the cursor back one; e.g.
                // text two over the limit with the cursor at 5 loses indexes 4 and 3 (if each
                // counts one) and leaves the cursor at 3. Without a usable cursor it trims from
                // the end.
                if (maxIndex > 0 && maxIndex <= commentSource.length()) {
                    String sub1 = commentSource.substring(0, maxIndex - 1);
                    String sub2 = commentSource.substring(maxIndex, commentSource.length());
                    commentSource = sub1 + sub2;
                } else {
                    commentSource = commentSource.substring(0, commentSource.length() - 1);
                }
                maxIndex--;
            }
            if (lengthOut2MaxLimit) {
                commentInput.setText(commentSource);
                // The cursor is restored only if it still lies inside the trimmed text.
                if (maxIndex >= 0 && maxIndex <= commentSource.length()) {
                    commentInput.setSelection(maxIndex);
                }
                toast(R.string.discovery_live_detail_comment_length_tip);
            }
            commentInput.addTextChangedListener(this);
            // Enabled from content alone here; the activity's comment flag is applied only in
            // updateInputState.
            sendButton.setEnabled(!TextUtils.isEmpty(commentInput.getCommentContent()));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Restores the answer icon whenever the box becomes empty, the reverse of the removal
            // in onTextChanged.
            if (TextUtils.isEmpty(s)) {
                commentInput.setCompoundDrawables(answerIcon, null, null, null);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_comment_send) {
            // The statistics event is sent on every tap, before the login and phone checks.
            ProviderFactory.getStatisticsProvider().onEvent("G05_discovery_live_publish_comment", "G05_discovery_live_publish_comment");
            if (!ProviderFactory.getAccountProvider().isLogin()) {
                // Nothing is sent here; the user must tap send again after logging in.
                ProviderFactory.getAccountProvider().startLogin(getActivity());
            } else if (!ProviderFactory.getAccountProvider().hasBoundPhone()) {
                toast(R.string.discovery_live_detail_comment_need_bind_phone);
            } else {
                String content = commentInput.getCommentContent();
                // Whitespace-only text is refused the same as empty text.
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
                    showProgressDialog(R.layout.common_progressdialog_layout);
                    publishComment(content, replyInfo);
                    // Cleared right after the call, so the handler and later sends never reuse
                    // this reply target.
                    replyInfo = null;
                } else {
                    toast(R.string.discovery_live_detail_comment_not_content);
                }
            }
        } else if (v.getId() == R.id.tv_discovery_refresh) {
            // The error-tip refresh button reloads the first page, just as a pull-down does.
            pullRefreshList.setRefreshing();
            loadComments();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
