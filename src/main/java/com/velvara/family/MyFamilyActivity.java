/*
 * Shows the user's family members in a two-column grid, adds new ones from a photo and applies
 * edits made in ModifyFamilyActivity. onCreate first fills the list from JSON that the last
 * finish() saved in preferences, then asks the time-line provider for the server list and replaces
 * it. Adding goes through the camera (after CAMERA permission, via TakePictureActivity and a crop)
 * or a gallery pick with crop; takeSuccess hands the image path to UploadFamilyActivity, whose
 * returned member is appended. Tapping an item records currentPosition and opens
 * ModifyFamilyActivity, whose result codes 4 and 5 remove or replace the entry at that index.
 * refreshList copies families into the adapter and lets LoadSir choose the empty or success view.
 */
package com.velvara.family;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velvara.timeline.R;
import com.google.gson.reflect.TypeToken;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.Convertor;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.entity.FamilyMember;
import com.mm.android.mobilecommon.entity.FamilyMember.MembersBean;
import com.mm.android.mobilecommon.loadsir.NoFriendsEmptyCallback;
import com.mm.android.mobilecommon.loadsir.NoInternetCallback;
import com.mm.android.mobilecommon.takephoto.app.TakePhotoFragmentActivity;
import com.mm.android.mobilecommon.takephoto.model.CropOptions;
import com.mm.android.mobilecommon.takephoto.model.TImage;
import com.mm.android.mobilecommon.takephoto.model.TResult;
import com.mm.android.mobilecommon.utils.JsonUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/TimeLineModule/activity/MyFamilyActivity")
public class MyFamilyActivity extends TakePhotoFragmentActivity {
  /**
   * openCamera passes REQUEST_NORMAL, so its result goes on to cropping.
   */
  private static final int REQUEST_NORMAL = 1;
  /**
   * Its result carries the uploaded member as JSON under DATA_JSON, which is appended to families.
   */
  private static final int REQUEST_UPLOAD_NEW_FAMILY = 2;
  /**
   * Its result code 4 removes and 5 replaces the entry at currentPosition.
   */
  private static final int REQUEST_EDIT_OLD_FAMILY = 3;

  private CommonTitle titleBar;
  private RecyclerView recyclerView;
  private MyFamilyAdapter adapter;
  private List<MembersBean> families;
  private LoadService loadService;
  private PermissionHelper permissionHelper;
  /**
   * Index of the last tapped item; edit results are applied at this index, so families must keep
   * its order between the tap and the result.
   */
  private int currentPosition = 0;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.time_line_activity_my_family);
    initTitleAndList();
    initLoadSir();
    // The convertor in initLoadSir turns this back on each time refreshList runs, and
    // loadFamilyList turns it off again when the server request fails.
    titleBar.setTitleEnabled(false, 2);
    // Must run after initTitleAndList and initLoadSir, since refreshList uses the adapter and
    // loadService they create.
    restoreSavedFamilies();
    loadFamilyList();
  }

  private boolean isFamilyLimitReached() {
    // Caps the list at 10 members; with 10 the add button only shows a toast. A null list counts
    // as not full.
    return families != null && families.size() >= 10;
  }

  private CommonTitle.OnTitleClickListener titleClickListener = new CommonTitle.OnTitleClickListener() {
    @Override public void onCommonTitleClick(int i) {
      switch (i) {
        case CommonTitle.ID_LEFT:
          finish();
          break;
        case CommonTitle.ID_RIGHT:
          if (isFamilyLimitReached()) {
            toast(R.string.time_line_add_family_limit);
            return;
          }
          showAddFamilySheet();
          break;
        default:
          break;
      }
    }
  };

  private MyFamilyAdapter.OnItemClickListener itemClickListener = new MyFamilyAdapter.OnItemClickListener() {
    @Override public void onItemClick(View v, int position) {
      currentPosition = position;
      MembersBean member = families.get(position);

      // Use the disk-cached image as local path when it can be decoded
      if (TextUtils.isEmpty(member.getLocalPath())) {
        File file = ImageLoader.getInstance().getDiskCache().get(member.getDownloadUrl());
        final String path = file != null ? file.getPath() : null;
        final Bitmap bitmap = path != null ? BitmapFactory.decodeFile(path) : null;
        if (bitmap != null) {
          // Stored on the member itself, so the list entry keeps the path and the detail screen
          // receives it in the JSON.
          member.setLocalPath(path);
        }
      }
      final String json = JsonUtils.toJson(member);
      // A non-empty local path picks the shared-element launch, with the tapped icon as the shared
      // view.
      openFamilyDetail(json, v, member.getLocalPath());
    }
  };

  private void showAddFamilySheet() {
    final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.transparet_dialog);
    final View view =
        LayoutInflater.from(MyFamilyActivity.this).inflate(R.layout.time_line_diaolog_bottom_sheet, null);
    view.findViewById(R.id.camera_tv).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The camera opens and the sheet closes only once the permission is granted; the sheet can
        // be closed only by its buttons, since outside touches and back are disabled below.
        permissionHelper.requestPermissions(new String[] { Manifest.permission.CAMERA },
            new PermissionCallback() {
              @Override public void onGranted() {
                openCamera();
                dialog.cancel();
              }
            });
      }
    });
    view.findViewById(R.id.photo_tv).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        choosePhoto();
        dialog.cancel();
      }
    });
    view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.cancel();
      }
    });
    dialog.setContentView(view);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.show();
  }

  private void choosePhoto() {
    // The gallery pick and the camera crop use identical options, with an output of 800 by 800.
    CropOptions options = new CropOptions.Builder().setOutputX(800).setOutputY(800).setAspectX(9999).setAspectY(10000).create();
    getTakePhoto().pickWithCrop(ProviderFactory.getAPPProvider().getCachePath(), options);
  }

  private void cropImage(Uri uri) {
    CropOptions options = new CropOptions.Builder().setOutputX(800).setOutputY(800).setAspectX(9999).setAspectY(10000).create();
    getTakePhoto().onCrop(uri, ProviderFactory.getAPPProvider().getCachePath(), options);
  }

  private void openCamera() {
    Intent intent = new Intent(this, TakePictureActivity.class);
    startActivityForResult(intent, REQUEST_NORMAL);
  }

  private void initLoadSir() {
    // The default NoFriendsEmptyCallback covers the grid until a list arrives, and a reload from a
    // callback view asks the server again.
    loadService = new LoadSir.Builder().addCallback(new NoFriendsEmptyCallback())
        .addCallback(new NoInternetCallback())
        .setDefaultCallback(NoFriendsEmptyCallback.class)
        .build()
        .register(recyclerView, new Callback.OnReloadListener() {
          @Override public void onReload(View v) {
            loadFamilyList();
          }
        }, new Convertor<List<MembersBean>>() {
          @Override public Class<? extends Callback> map(List<MembersBean> membersBeen) {
            titleBar.setTitleEnabled(true, 2);
            // Any list, empty or not, re-enables the add button; only an empty one shows the empty
            // view.
            return membersBeen.isEmpty() ? NoFriendsEmptyCallback.class : SuccessCallback.class;
          }
        });
  }

  private void initTitleAndList() {
    permissionHelper = new PermissionHelper(this);
    titleBar = (CommonTitle) findViewById(R.id.title);
    titleBar.initView(R.drawable.common_title_back, R.drawable.time_line_icon_addfriend_selector,
        R.string.mine_family_title);
    titleBar.setOnTitleClickListener(titleClickListener);
    // The adapter receives this list object; families is later reassigned, so refreshList copies
    // each new list into the adapter's own list.
    families = new ArrayList<>();

    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    // Two columns; MyFamilyAdapter pads even and odd positions to match.
    recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    adapter = new MyFamilyAdapter(this, families, itemClickListener);
    recyclerView.setAdapter(adapter);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Camera and upload results are used only with RESULT_OK; the edit branch below checks its own
    // codes 4 and 5 instead.
    if (resultCode == RESULT_OK) {
      if (requestCode == REQUEST_NORMAL) {
        // A camera photo is cropped with the same options as a gallery pick before it is uploaded.
        cropImage(data.getData());
      } else if (requestCode == REQUEST_UPLOAD_NEW_FAMILY) {
        final MembersBean familyMember = JsonUtils.fromJson(data.getStringExtra("DATA_JSON"),
            MembersBean.class);
        if (familyMember != null) {
          families.add(familyMember);
          refreshList();
        }
      }

    }
    if (requestCode == REQUEST_EDIT_OLD_FAMILY) {
      if (resultCode == 4) {
        // Removal by index relies on currentPosition still pointing at the edited member.
        families.remove(currentPosition);
        refreshList();
      }
      if (resultCode == 5) {
        final String json = data.getStringExtra("DATA_JSON");
        final MembersBean member = JsonUtils.fromJson(json, MembersBean.class);
        // Removing and inserting at one index keeps the edited member in its grid position.
        families.remove(currentPosition);
        families.add(currentPosition, member);
        refreshList();
      }
    }
  }

  @Override public void takeSuccess(TResult result) {
    final TImage image = result.getImage();
    // Uses the compressed file when the image has one, otherwise the original.
    startUpload(image.isCompressed() ? image.getCompressPath() : image.getOriginalPath());
  }

  private void startUpload(String path) {
    UploadFamilyActivity.start(this, path, REQUEST_UPLOAD_NEW_FAMILY);
  }

  private void openFamilyDetail(String json, View heroImage, String localPath) {
    if (TextUtils.isEmpty(localPath)) {
      ModifyFamilyActivity.startForResult(this, json, REQUEST_EDIT_OLD_FAMILY);
    } else {
      ModifyFamilyActivity.startWithSharedElement(this, json, REQUEST_EDIT_OLD_FAMILY, heroImage);
    }
  }

  @Override public void finish() {
    super.finish();
    // The list is saved only on finish(); this JSON is what restoreSavedFamilies shows on the next
    // launch.
    PreferenceHelper.getInstance(this).putString("SAVE_DATA", JsonUtils.toJson(families));
  }

  private void refreshList() {
    // Restoring or the server reply can leave families null; an empty list lets the convertor run
    // and the empty view show.
    if (families == null) {
      families = new ArrayList<>();
    }
    adapter.replaceMembers(families);
    adapter.notifyDataSetChanged();
    // Passes families to the convertor in initLoadSir, which picks the view and enables the add
    // button.
    loadService.showWithConvertor(families);
  }

  private void loadFamilyList() {
    showProgressDialog(R.layout.common_progressdialog_layout);
    ProviderFactory.getTimeLineProvider().requestFamilyInfo(new BusinessHandler() {
      @Override public void handleBusiness(Message msg) {
        // The reply can arrive after the activity is destroyed; returning early avoids touching
        // its dialog and views.
        if (isActivityDestory()) {
          return;
        }
        dissmissProgressDialog();
        if (msg.what == 1) {
          FamilyMember data = (FamilyMember) msg.obj;
          // The server list replaces whatever restoreSavedFamilies showed.
          families = data.getMemberList();
          refreshList();
        } else {
          // On failure families keeps the restored list, but the no-internet view covers it and
          // adding stays disabled until a reload succeeds.
          loadService.showCallback(NoInternetCallback.class);
          titleBar.setTitleEnabled(false, 2);
          toast(ErrorMessages.getMessage(msg.arg1));
        }
      }
    });
  }

  // Shows the list saved on the last finish() until the server answers
  private void restoreSavedFamilies() {
    final String savedJson = PreferenceHelper.getInstance(this)
        .getString("SAVE_DATA", "");
    final Type type = new TypeToken<List<MembersBean>>() {
    }.getType();
    // Reads the key that finish() writes; refreshList handles a null result.
    families = (List<MembersBean>) JsonUtils.fromJsonType(savedJson, type);
    refreshList();
  }
}
