/*
 * Friend detail screen: it shows the friend's avatar, names and account and hosts a device-share
 * fragment below them. onCreate reads FRIEND_INFO and FRIEND_OPERABLE from the intent, binds the
 * views, then adds MyFriendDeviceShareDetailFragment with the friend's account, user id, shown
 * name and operable flag. The alias and delete buttons are shown only when operable. Coming back
 * from the alias editor reloads the friend from FriendManager2 and redraws the labels. A confirmed
 * delete calls removeFriendByAccount and, on success, posts a device-list refresh event and closes
 * the screen.
 */
package com.mm.android.lc.friendmanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.exception.BusinessException;
import com.android.business.friend.FriendInfo;
import com.android.business.friend.FriendManager2;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.dialog.LCAlertDialog.ButtonClickListener;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;
import com.mm.android.mobilecommon.utils.ImageOptions;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.CommonTitle.OnTitleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

/**
 * ARouter path under which other modules can open this activity.
 */
@Route(path = "/app/activity/MyFriendDetailActivity")
public class MyFriendDetailActivity extends BaseFragmentActivity implements OnClickListener, OnTitleClickListener {

    CommonTitle titleBar;
    ImageView headIcon;
    TextView nicknameView;
    TextView aliasView;
    TextView accountView;

    TextView deleteButton;
    TextView aliasButton;

    FrameLayout detailLayout;
    private FriendInfo friendInfo;
    /**
     * True when the user may manage this friend; it stays false when the extra is absent.
     */
    private boolean operable = false;//处理权限为true，否则为false
    /**
     * Created on the first showDeviceShareFragment call; later calls show the same instance
     * instead of adding a new one.
     */
    private Fragment deviceShareFragment;
    private Fragment otherFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_detail);
        initViews();
        readIntentExtras();
        // readIntentExtras has already called finish here, but finish does not end onCreate, so
        // this return keeps the binding code from using a null friendInfo.
        if (friendInfo == null) {
            return;
        }
        bindFriendInfo();
        showDeviceShareFragment();
    }

    private void initViews() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        aliasButton = (TextView) findViewById(R.id.alias_friend_btn);
        deleteButton = (TextView) findViewById(R.id.delete_friend_btn);
        detailLayout = (FrameLayout) findViewById(R.id.friend_detail_layout);

        headIcon = (ImageView) findViewById(R.id.friend_head_icon);
        nicknameView = (TextView) findViewById(R.id.friend_nickname);
        aliasView = (TextView) findViewById(R.id.friend_alias);
        accountView = (TextView) findViewById(R.id.friend_account);

        deleteButton.setOnClickListener(this);
        aliasButton.setOnClickListener(this);
    }

    private void bindFriendInfo() {
        // The title gets only a back icon on the left, handled in onCommonTitleClick.
        titleBar.initView(R.drawable.common_title_back, 0, R.string.friend_detail);
        titleBar.setOnTitleClickListener(this);
        
        ImageLoader.getInstance().displayImage(friendInfo.getUserIcon(), headIcon, ImageOptions.getUserHeadOptions());
        showFriendInfo(friendInfo.getNickName(),friendInfo.getAlias(),friendInfo.getUserName());
        //para，是否隐藏备注，删除好友按钮
        if (!operable) {
            aliasButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }
    
    private void readIntentExtras() {
        final Bundle extras = getIntent().getExtras();
        if (extras.containsKey("FRIEND_INFO")) {
            friendInfo = (FriendInfo) extras.getSerializable("FRIEND_INFO");
        }
        if(friendInfo == null) {
        	finish();
        }else {
        	if (extras.containsKey("FRIEND_OPERABLE")) {
        		operable = extras.getBoolean("FRIEND_OPERABLE");
        	}
        }
        
    }
    
    private void reloadFriendInfo() {
    	FriendInfo refreshedFriendInfo = null;
    	try {
        	// The friend is looked up again by account name. On BusinessException or a null result
        	// the old friendInfo is kept, so the labels keep the earlier data.
        	refreshedFriendInfo = FriendManager2.getInstance().getFriend(friendInfo.getUserName());
		} catch (BusinessException e) {
			e.printStackTrace();
		}
    	if(refreshedFriendInfo != null) {
    		friendInfo = refreshedFriendInfo;
    	}
    }
    
    private void showFriendInfo(String nickName,String alias,String userName ) {
        // With no alias the large label shows the nickname and the nickname line turns INVISIBLE,
        // which keeps its space. With an alias the large label shows the alias and the nickname
        // goes into the formatted tip line.
        if(TextUtils.isEmpty(alias)){
        	nicknameView.setVisibility(View.INVISIBLE);
        	aliasView.setText(nickName);
        }else{
			nicknameView.setVisibility(View.VISIBLE);
        	nicknameView.setText(getString(R.string.common_account_nickname_tip, nickName));
        	aliasView.setText(alias);
        }
        if (!TextUtils.isEmpty(userName)) {
        	accountView.setText(userName);
            accountView.setVisibility(View.VISIBLE);  	
        }else{
        	accountView.setVisibility(View.INVISIBLE); 
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showDeleteFriendTip() {
        int titleResId = R.string.friend_delete_tip2;
        // tip1 is used when the friend has any shares or authorizations, for example a share count
        // of 2 and an auth count of 0; otherwise tip2 is used.
        if (friendInfo.getShareCount() > 0 || friendInfo.getAuthCount() > 0) {
            titleResId = R.string.friend_delete_tip1;
        }

        showConfirmDialog(titleResId);
    }

    public void openAliasEditor() {
    	Intent intent = new Intent(this, MyFriendAliasActivity.class);
    	// The account goes as FRIEND_ID and the name currently shown, alias or else nickname, goes
    	// as FRIEND_NICKNAME; the result comes back to onActivityResult.
    	intent.putExtra("FRIEND_ID", friendInfo.getUserName());
    	intent.putExtra("FRIEND_NICKNAME", aliasView.getText());
    	startActivityForResult(intent, 1000);
    }

    private void showDeviceShareFragment() {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        
	    trans.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_left,  R.anim.slide_out_right, R.anim.slide_in_left);
	        
        // Both fragment fields are hidden first, so only the one shown or added below stays
        // visible.
        hideFragments(trans, deviceShareFragment, otherFragment);

        if (deviceShareFragment == null) {
            deviceShareFragment = new MyFriendDeviceShareDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("FRIEND_ID", friendInfo.getUserName());
            bundle.putString("FRIEND_USER_ID", friendInfo.getUserId());
            // Reads the label that showFriendInfo filled, so bindFriendInfo must run before this
            // method, as onCreate does.
            bundle.putString("FRIEND_NICKNAME", aliasView.getText().toString());
            bundle.putBoolean("FRIEND_OPERABLE", operable);
            deviceShareFragment.setArguments(bundle);
            trans.add(R.id.comment, deviceShareFragment, "com.mm.android.lc.friendmanager.MyFriendDeviceShareDetailFragment");
        } else {
            trans.show(deviceShareFragment);
        }
        // The commit goes through even after the state has been saved, at the cost that this
        // change can be lost when the state is restored.
        trans.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction, Fragment... fragments) {
        for (Fragment f : fragments) {
            if (transaction != null && f != null) {
                transaction.hide(f);
            }
        }
    }

    @Override
    public void onCommonTitleClick(int index) {
        switch (index) {
        case CommonTitle.ID_LEFT:
            finish();
            break;
        default:
            break;
        }

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are not checked, so any activity returning here triggers a
		// reload and redraw.
		reloadFriendInfo();
		showFriendInfo(friendInfo.getNickName(), friendInfo.getAlias(), friendInfo.getUserName());
	}

	public void showConfirmDialog(int titleResId) {
		LCAlertDialog dialog = new LCAlertDialog.Builder(this)
				.setTitle(titleResId)
				.setCancelButton(R.string.friend_cancel, null)
				.setConfirmButton(R.string.friend_confirm, new ButtonClickListener() {
				     @Override
				     public void onClick(LCAlertDialog alertDialog, int i, boolean ischecked) {
				    	 deleteFriend();
				     }
				})
				.create();
		dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
	}

	private void deleteFriend() {
		BusinessHandler callback = new BusinessHandler() {
			@Override
			public void handleBusiness(Message msg) {
				// A reply arriving after the screen has started finishing is ignored, so dialogs
				// are not touched on a closing activity.
				if (MyFriendDetailActivity.this.isFinishing()) {
					return;
				}
				dissmissProgressDialog();
				// what == 1 means the call completed and msg.obj carries the Boolean outcome; only
				// true posts the event and closes the screen.
				if(msg.what == 1){
					Boolean isSuccess = ((Boolean) msg.obj).booleanValue();
					if (isSuccess) {
						postFriendDeletedEvent();
						MyFriendDetailActivity.this.finish();
					}
				}else{
					// On failure, arg1 holds an error code that ErrorMessages turns into the text
					// shown.
					toast(ErrorMessages.getErrorMessage(msg.arg1, MyFriendDetailActivity.this));
				}
			}
		};
		this.showProgressDialog(R.layout.common_progressdialog_layout);
		FriendManager2.getInstance().removeFriendByAccount(friendInfo.getUserName(), callback);
	}
	
	private void postFriendDeletedEvent(){
		// Sends refreshAllDeviceList so that subscribers holding device lists reload them once the
		// friend and its shares are gone.
		DeviceActionEvent evt = new DeviceActionEvent(DeviceActionEvent.refreshAllDeviceList);
		EventBus.getDefault().post(evt);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.delete_friend_btn) {	
			this.showDeleteFriendTip();
		}else if (vId == R.id.alias_friend_btn) {
			this.openAliasEditor();
		}
		
	}
}
