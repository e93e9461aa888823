/*
 * Edits a device's list of contact phone numbers, starting with eight empty rows. initData builds
 * the rows and starts a load through DeviceModelImpl, and a successful load replaces the phones
 * list, which holds the last loaded or saved values. Each edit is compared against phones to
 * enable or disable title item 2. The state of that same item decides whether leaving asks for
 * confirmation. Saving sends the adapter's current contents and, on success, makes them the new
 * baseline.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.CommonEditAdapter;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class ContactPhoneFragment extends BaseMvpFragment implements View.OnClickListener, CommonEditAdapter.ContentChangeListener, CommonTitle.OnTitleClickListener {
  private CommonTitle titleBar;
  private ListView listView;
  private LinearLayout failureLayout;
  private TextView failureText;

  private DHDevice device;
  protected DeviceModelImpl model;
  private CommonEditAdapter adapter;
  /**
   * Baseline of the last loaded or saved numbers, which onContentChanged compares edits against.
   */
  private List<String> phones;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null && bundle.containsKey("DHDEVICE_INFO")) {
      device = (DHDevice) bundle.getSerializable("DHDEVICE_INFO");
    }
    // Without a device there is no id to load or save with, so the host activity is closed at
    // once.
    if (device == null && getActivity() != null) {
      getActivity().finish();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_contains_listview, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  protected void initView(View view) {
    titleBar = (CommonTitle) view.findViewById(R.id.title);
    titleBar.initView(R.drawable.common_title_back, R.drawable.selector_common_title_save, R.string.device_manager_contact_phones);
    titleBar.setOnTitleClickListener(this);
    failureLayout = (LinearLayout) view.findViewById(R.id.common_failure_ll);
    failureText = (TextView) view.findViewById(R.id.common_failure_desc_tv);
    listView = (ListView) view.findViewById(R.id.listview);
  }

  @Override
  protected void initData() {
    // Item 2 starts disabled and turns on only once an edit differs from the baseline.
    titleBar.setItemEnabled(false, 2);
    failureText.setOnClickListener(this);

    model = new DeviceModelImpl();
    View footView = LayoutInflater.from(getActivity()).inflate(R.layout.common_listview_foot_view, null);
    TextView footText = (TextView) footView.findViewById(R.id.foot_tv);
    footText.setText(R.string.device_manager_contact_phones_max_tip);
    listView.addFooterView(footView);
    phones = new ArrayList<>();
    List<String> hints = new ArrayList<>();
    // Builds eight rows whose hints are the contact text followed by 1 through 8, each paired with
    // an empty number.
    for (int i = 0; i < 8; i++) {
      hints.add(getString(R.string.device_manager_contact) + (i + 1));
      phones.add("");
    }
    adapter = new CommonEditAdapter(getContext(), hints, phones);
    listView.setAdapter(adapter);
    adapter.setContentChangeListener(this);
    loadPhones();
  }

  private void loadPhones() {
    showProgressDialog(R.layout.mobile_common_progressdialog_layout);
    // A what of 1 means success, with an ArrayList of numbers in obj. Anything else shows the
    // failure layout, whose text retries the load when tapped.
    BusinessHandler handler = new BusinessHandler() {
      @Override
      public void handleBusiness(Message msg) {
        dissmissProgressDialog();
        if (1 == msg.what) {
          listView.setVisibility(View.VISIBLE);
          failureLayout.setVisibility(View.GONE);
          ArrayList<String> contents = (ArrayList<String>) msg.obj;
          phones.clear();
          // The loaded list replaces the eight placeholders, so its size becomes the loaded count.
          // onContentChanged then compares only when the edited list has that same size.
          phones.addAll(contents);
          adapter.setContents(phones);
          adapter.notifyDataSetChanged();
          // A fresh load becomes the new baseline, so there are no unsaved edits.
          titleBar.setItemEnabled(false, 2);
        } else {
          toast(R.string.device_manager_get_failed);

          listView.setVisibility(View.GONE);
          failureLayout.setVisibility(View.VISIBLE);
        }
      }
    };
    model.getChannelIds(device.getDeviceId(), handler);
  }

  @Override
  public void onCommonTitleClick(int id) {
    switch (id) {
      case CommonTitle.ID_LEFT:
        // An enabled item 2 means the edits differ from the baseline, so leaving asks first;
        // otherwise the keyboard is hidden and the page closes.
        if (titleBar.isItemEnabled(2)) {
          showExitDialog();
        } else if (getActivity() != null){
          hideSoftKeyboard();
          getActivity().finish();
        }
        break;
      case CommonTitle.ID_RIGHT:
        savePhones();
        break;
    }
  }

  private void showExitDialog() {
    if (getActivity() != null) {
      LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
      builder.setTitle(R.string.mobile_common_sure_to_quit);
      builder.setMessage(R.string.mobile_common_quit_tip);
      builder.setLeftButton(R.string.common_cancel, null);
      builder.setRightButton(R.string.device_manager_exit, new LCAlertDialog.ButtonClickListener() {
        @Override
        public void onClick(LCAlertDialog dialog, int which, boolean checked) {
          hideSoftKeyboard();
          getActivity().finish();
        }
      });
      LCAlertDialog dialog = builder.build();
      dialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }
  }

  private void savePhones() {
    // Captured before the request so that the success branch can adopt exactly what was sent as
    // the new baseline.
    final List<String> contents = adapter.getContents();
    showProgressDialog(R.layout.mobile_common_progressdialog_layout);
    BusinessHandler handler = new BusinessHandler() {
      @Override
      public void handleBusiness(Message msg) {
        dissmissProgressDialog();
        if (1 == msg.what) {
          toast(R.string.device_manager_save_success);
          phones.clear();
          phones.addAll(contents);
          titleBar.setItemEnabled(false, 2);
          hideSoftKeyboard();
        } else {
          // On failure, the baseline and item 2 stay as they were, so the edits remain unsaved and
          // can be sent again.
          toast(R.string.device_manager_save_failed);
        }
      }
    };
    model.updateAbilities(device.getDeviceId(), contents, handler);
  }

  @Override
  public void onContentChanged(List<String> contents) {
    // Lists of different sizes are not compared and leave item 2 unchanged.
    if (contents.size() == phones.size()) {
      boolean modified = false;
      // The loop stops at the first differing row, so modified ends true if any row differs and
      // false only when all rows match. For example, baseline ["", ""] and edit ["123", ""] differ
      // at index 0, which enables item 2.
      for (int i = 0; i < contents.size(); i++) {
        if (!contents.get(i).equals(phones.get(i))) {
          modified = true;
        } else {
          modified = false;
        }

        if (modified) {
          break;
        }
      }
      titleBar.setItemEnabled(modified, 2);
      Logger2.log("32752", titleBar.isItemEnabled(2) ? "right enable true" : "right enable false");
    }
  }

  @Override
  public boolean onBackPressed() {
    onCommonTitleClick(CommonTitle.ID_LEFT);
    // Always reports back as handled, routing the press through the same path as the title's left
    // button.
    return true;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.common_failure_desc_tv) {
      loadPhones();
    }
  }
}
