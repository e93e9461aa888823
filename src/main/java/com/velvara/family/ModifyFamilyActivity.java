/*
 * Shows one family member, passed as JSON in the "DATA_JSON" extra, and lets the user rename or
 * delete it. onCreate builds the views, then parses the extra into member, sets the title and
 * shows the icon from the local file or, failing that, from the download URL. Rename sends an
 * edited clone to the time-line provider and reassigns member only on success, while delete sends
 * just the member id. Each success writes member back as JSON into the launching intent with
 * result code 5 for rename or 4 for delete, which MyFamilyActivity reads in onActivityResult.
 */
package com.velvara.family;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvara.timeline.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.FamilyMember;
import com.mm.android.mobilecommon.utils.JsonUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.reflect.Type;

public class ModifyFamilyActivity extends BaseFragmentActivity {

  private CommonTitle titleBar;
  private FamilyMember.MembersBean member;
  private CardView iconCard;
  private ImageView familyIcon;
  private TextView renameButton;
  private TextView deleteButton;
  /**
   * Built during construction, before onCreate, so loadIcon can use it; it shows the same
   * placeholder while loading, for an empty URI and on failure, rounds corners by 4 and caches in
   * memory and on disk.
   */
  private final DisplayImageOptions displayOptions = buildDisplayOptions();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.time_line_display_family);
    initViews();
    // Must follow initViews, because loading writes to titleBar and familyIcon, which are only
    // found there.
    loadMemberFromIntent();
  }

  private void initViews() {
    titleBar = (CommonTitle) findViewById(R.id.title);
    titleBar.initView(R.drawable.common_title_back, 0, R.string.time_line_family_modify_family_title);
    titleBar.setOnTitleClickListener(titleClickListener);
    initIconCard();
    familyIcon = (ImageView) findViewById(R.id.family_icon);
    renameButton = (TextView) findViewById(R.id.rename_btn);
    deleteButton = (TextView) findViewById(R.id.delete_btn);
    renameButton.setOnClickListener(buttonClickListener);
    deleteButton.setOnClickListener(buttonClickListener);
  }

  private void initIconCard() {
    iconCard = (CardView) findViewById(R.id.icon_card);
    // Make the icon card square once its width is known
    iconCard.post(new Runnable() {
      @Override public void run() {
        // The cast requires the card's parent to be a RelativeLayout; any other parent type throws
        // ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconCard.getLayoutParams();
        params.height = iconCard.getWidth();
        iconCard.setLayoutParams(params);
      }
    });
    // A tap on the card reaches buttonClickListener, which acts only on the rename and delete ids.
    iconCard.setOnClickListener(buttonClickListener);
  }

  private void showDeleteConfirm() {
    // deleteFamily is reached only through the confirm button; cancel passes no listener.
    new LCAlertDialog.Builder(this).setMessage(R.string.delete_family_tip)
        .setCancelButton(R.string.common_cancel, null)
        .setConfirmButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
          @Override public void onClick(LCAlertDialog dialog, int position, boolean isChecked) {
            deleteFamily();
          }
        })
        .create()
        .show(getSupportFragmentManager(), null);
  }

  private CommonTitle.OnTitleClickListener titleClickListener = new CommonTitle.OnTitleClickListener() {
    @Override public void onCommonTitleClick(int i) {
      switch (i) {
        case CommonTitle.ID_LEFT:
          // Lets a shared-element transition from startWithSharedElement run in reverse; with no
          // transition it ends the activity like finish.
          ActivityCompat.finishAfterTransition(ModifyFamilyActivity.this);
          break;
        default:
          break;
      }
    }
  };

  private void showRenameDialog() {
    RenameFamilyDialog.newInstance(member.getName(), new RenameFamilyDialog.RenameListener() {
      @Override public void onRename(DialogFragment dialog, String newName) {
        // The new name is set on member.clone(), not on member, and member is reassigned only in
        // renameFamily's success branch, so a failed update leaves the shown data unchanged.
        final FamilyMember.MembersBean newMember = member.clone();
        newMember.setName(newName);
        renameFamily(newMember, dialog);
      }
    }).show(getSupportFragmentManager(), getClass().getName());
  }

  private void loadMemberFromIntent() {
    Type type = new TypeToken<FamilyMember.MembersBean>() {
    }.getType();
    // Expects the JSON written by startForResult or startWithSharedElement; member is dereferenced
    // on the next line, so a null result from parsing throws there.
    member = (FamilyMember.MembersBean) JsonUtils.fromJsonType(getIntent().getStringExtra("DATA_JSON"),
        type);
    titleBar.setTitleTextCenter(member.getName());
    loadIcon();
  }

  private void loadIcon() {
    // A bitmap decoded from localPath wins; if the file is missing or cannot be decoded, the image
    // is loaded from downloadUrl instead.
    final Bitmap bitmap = BitmapFactory.decodeFile(member.getLocalPath());
    if (bitmap != null) {
      familyIcon.setImageBitmap(bitmap);
    } else {
      ImageLoader.getInstance().displayImage(member.getDownloadUrl(), familyIcon, displayOptions);
    }}

  private DisplayImageOptions buildDisplayOptions() {
    return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.time_line_photo_list_default)
        .showImageForEmptyUri(R.drawable.time_line_photo_list_default)
        .showImageOnFail(R.drawable.time_line_photo_list_default)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(4))
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .build();
  }

  /**
   * Used when there is no local image to animate, so no transition options are passed.
   */
  public static void startForResult(Activity activity, String json, int requestCode) {
    Intent intent = new Intent(activity, ModifyFamilyActivity.class);
    intent.putExtra("DATA_JSON", json);
    activity.startActivityForResult(intent, requestCode);
  }

  public static void startWithSharedElement(Activity activity, String json, int requestCode,
      View sharedView) {
    Intent intent = new Intent(activity, ModifyFamilyActivity.class);
    intent.putExtra("DATA_JSON", json);
    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
        sharedView, "iv");
    ActivityCompat.startActivityForResult(activity, intent, requestCode, options.toBundle());
  }

  /**
   * Reuses the launching intent so the caller reads the same DATA_JSON key, now holding the
   * current member; this only sets the result, and the caller decides whether to finish.
   */
  private void returnResult(int resultCode) {
    final String json = new Gson().toJson(member, FamilyMember.MembersBean.class);
    final Intent intent = getIntent();
    intent.putExtra("DATA_JSON", json);
    setResult(resultCode, intent);
  }

  private View.OnClickListener buttonClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.rename_btn) {
        showRenameDialog();
      } else if (id == R.id.delete_btn) {
        showDeleteConfirm();
      }
    }
  };

  private void deleteFamily() {
    showProgressDialog(R.layout.common_progressdialog_layout);
    ProviderFactory.getTimeLineProvider()
        .deleteFamilyMember(member.getMemberId(), new BusinessHandler() {
          // msg.what == 1 marks success; otherwise msg.arg1 is an error code turned into the toast
          // text.
          @Override public void handleBusiness(Message msg) {
            // The reply can arrive after the activity is destroyed; returning early avoids
            // touching its dialog and views.
            if (isActivityDestory()) {
              return;
            }
            dissmissProgressDialog();
            if (msg.what == 1) {
              toast(R.string.time_line_delete_family_success);
              // Code 4 makes MyFamilyActivity remove the entry at the position it opened.
              returnResult(4);
              ActivityCompat.finishAfterTransition(ModifyFamilyActivity.this);
            } else {
              toast(ErrorMessages.getMessage(msg.arg1));
            }
          }
        });
  }

  private void renameFamily(final FamilyMember.MembersBean newMember, final DialogFragment dialog) {
    showProgressDialog(R.layout.common_progressdialog_layout);
    ProviderFactory.getTimeLineProvider().updateFamilyMember(newMember, new BusinessHandler() {
      @Override public void handleBusiness(Message msg) {
        if (isActivityDestory()) {
          return;
        }
        dissmissProgressDialog();
        if (msg.what == 1) {
          toast(R.string.time_line_rename_family_success);
          member = newMember;
          titleBar.setTitleTextCenter(member.getName());
          // Code 5 makes MyFamilyActivity swap in the renamed member; this screen stays open, and
          // on failure the rename dialog stays up for another try.
          returnResult(5);
          dialog.dismiss();
        } else {
          toast(ErrorMessages.getMessage(msg.arg1));
        }
      }
    });
  }
}
