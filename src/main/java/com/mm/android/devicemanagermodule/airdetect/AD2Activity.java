/*
 * Shows an air-detector device's readings in a grid. onCreate, and each later onResume, reads the
 * device UUID from the launching intent and looks the device up in the device cache. It then loads
 * the sensor detail list, from local storage or from the AD2 provider, and for an online device
 * requests realtime values for four sensor types. Each asynchronous reply arrives in a
 * BusinessHandler that dismisses the progress dialog; the realtime reply also rebuilds the grid.
 * Until realtime data exists, four placeholder entries with a dash value fill the grid.
 */
package com.mm.android.devicemanagermodule.airdetect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.airdetect.adapter.AirDetectAdapter;
import com.mm.android.devicemanagermodule.airdetect.storage.AirDetectStorage;
import com.mm.android.devicemanagermodule.detail.DeviceDetailActivity;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.AD2DataDetailsInfo;
import com.mm.android.mobilecommon.entity.AD2RealtimeDataInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class AD2Activity
  extends BaseFragmentActivity
  implements View.OnClickListener
{
  /**
   * Created on the first refreshAdapter call and attached to the grid; later calls hand it the new
   * lists through updateData.
   */
  private AirDetectAdapter adapter;
  /**
   * Sensor details for the device, read from AirDetectStorage by serial code or taken from the
   * provider reply.
   */
  private List<AD2DataDetailsInfo> detailsList;
  private DeviceInfo device;
  private String deviceUuid;
  private GridView gridView;
  /**
   * Kept so that a new details request can cancel one still pending from an earlier load.
   */
  private BusinessHandler loadDataHandler;
  /**
   * An empty list makes refreshAdapter fill it with placeholder entries.
   */
  private List<AD2RealtimeDataInfo> realtimeList;
  private BusinessHandler realtimeHandler;
  private CommonTitle title;
  private final String typeTemperature = "temperature";
  private final String typeHumidity = "humidity";
  private final String typePm25 = "PM2.5";
  private final String typeVoc = "VOC";
  /**
   * Lets onResume skip the reload that would repeat the one onCreate just did.
   */
  private boolean firstLoad = true;
  
  public AD2Activity() {}
  
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    // 1000 is the request code used for the device detail screen; when it returns RESULT_OK,
    // this screen closes as well.
    if ((paramInt1 == 1000) && (paramInt2 == Activity.RESULT_OK)) {
      finish();
    }
  }
  
  public void onClick(View paramView) {}
  
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_ad2);
    initViews();
    loadDevice();
    // Runs before any asynchronous reply arrives, so the grid first shows placeholders unless
    // realtime data is already held; the realtime reply calls it again.
    refreshAdapter();
  }
  
  protected void onResume()
  {
    super.onResume();
    // the first resume follows onCreate, which has already loaded the data
    if (!this.firstLoad)
    {
      loadDevice();
      refreshAdapter();
    }
    this.firstLoad = false;
  }
  
  private void initViews()
  {
    initTitle();
    this.gridView = ((GridView)findViewById(R.id.grid_ad2_details));
  }
  
  private void initTitle()
  {
    this.title = ((CommonTitle)findViewById(R.id.title));
    this.title.initView(R.drawable.common_title_back, R.drawable.common_title_setting_selector, 0);
    this.title.setVisibleBottom(0);
    this.title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener()
    {
      public void onCommonTitleClick(int paramAnonymousInt)
      {
        switch (paramAnonymousInt)
        {
        case CommonTitle.ID_LEFT2: 
        default: 
          break;
        case CommonTitle.ID_LEFT: 
          AD2Activity.this.closeActivity();
          break;
        case CommonTitle.ID_RIGHT: 
          // The settings button does nothing until loadDevice has found the device.
          if (AD2Activity.this.device == null) {
            return;
          }
          Intent localIntent = new Intent(AD2Activity.this, DeviceDetailActivity.class);
          localIntent.putExtra("DEVICE_UUID", AD2Activity.this.device.getUuid());
          // Request code 1000 is the one onActivityResult checks.
          AD2Activity.this.startActivityForResult(localIntent, 1000);
        }
      }
    });
  }
  
  private void loadDevice()
  {
    Bundle localBundle = getIntent().getExtras();
    if (!localBundle.containsKey("DEVICE_UUID")) {
      closeActivity();
    }
    this.deviceUuid = localBundle.getString("DEVICE_UUID");
    
    try
    {
      // On BusinessException the stack trace is printed and device keeps its earlier value, which
      // is null on the first load, so the check below closes the screen.
      this.device = ProviderManager.getDeviceCacheProvider().getDevice(this.deviceUuid);
    }
    catch (BusinessException localBusinessException)
    {
      localBusinessException.printStackTrace();
    }
    if (this.device == null)
    {
      closeActivity();
      return;
    }
    this.title.setTitleTextCenter(this.device.getName());
    
    // Details come first because the realtime request is only sent once details are present.
    loadDetails();
    if (this.realtimeList == null) {
      this.realtimeList = new ArrayList();
    }
  }
  
  private void refreshAdapter()
  {
    if (this.realtimeList == null) {
      this.realtimeList = new ArrayList();
    }
    // For example, an offline device gets no realtime request, so the list stays empty and the
    // grid shows dashes for PM2.5, VOC, temperature and humidity.
    if (this.realtimeList.size() == 0) {
      fillPlaceholderData();
    }
    if (this.adapter == null)
    {
      this.adapter = new AirDetectAdapter(this, this.realtimeList, this.detailsList);
      this.gridView.setAdapter(this.adapter);
    }
    else
    {
      this.adapter.updateData(this.realtimeList, this.detailsList);
    }
  }
  
  private void closeActivity()
  {
    finish();
  }
  
  private void loadDetails()
  {
    // Cancels any details request still pending from an earlier load, such as one started before a
    // resume.
    cancelTask(this.loadDataHandler);
    
    // A null or empty stored list falls through to a network fetch keyed by the same serial code.
    this.detailsList = AirDetectStorage.loadDetails(this, this.device.getSnCode());
    if ((this.detailsList == null) || (this.detailsList.size() == 0))
    {
      this.loadDataHandler = new BusinessHandler()
      {
        public void handleBusiness(Message paramAnonymousMessage)
        {
          AD2Activity.this.dissmissProgressDialog();
          // what == 1 marks success; a success with a null payload leaves detailsList unchanged
          // and sends no realtime request.
          if (paramAnonymousMessage.what == 1)
          {
            if (paramAnonymousMessage.obj != null)
            {
              AD2Activity.this.detailsList = ((List)paramAnonymousMessage.obj);
              // Saving the fetched details lets later loads read them from storage and go straight
              // to the realtime request.
              AirDetectStorage.saveDetails(AD2Activity.this, AD2Activity.this.device.getSnCode(), AD2Activity.this.detailsList);
              AD2Activity.this.loadRealtimeData();
            }
          }
          else {
            AD2Activity.this.toast(AD2Activity.this.getString(R.string.tips_ad2_load_data_failed));
          }
        }
      };
      String str = this.device.getSnCode();
      showProgressDialog(R.layout.common_progressdialog_layout);
      ProviderManager.getAD2Provider().getDataDetails(str, this.loadDataHandler);
    }
    else
    {
      loadRealtimeData();
    }
  }
  
  private void loadRealtimeData()
  {
    cancelTask(this.realtimeHandler);
    // Offline devices get no request, so realtimeList keeps its current contents.
    if ((this.device != null) && (this.device.isOnline()))
    {
      this.realtimeHandler = new BusinessHandler()
      {
        public void handleBusiness(Message paramAnonymousMessage)
        {
          AD2Activity.this.dissmissProgressDialog();
          if (paramAnonymousMessage.what == 1)
          {
            if (paramAnonymousMessage.obj != null) {
              AD2Activity.this.realtimeList = ((List)paramAnonymousMessage.obj);
            }
          }
          else {
            AD2Activity.this.toast(AD2Activity.this.getString(R.string.tips_ad2_load_data_failed));
          }
          // Runs on failure as well, so the grid shows the new values, the earlier ones or the
          // placeholders.
          AD2Activity.this.refreshAdapter();
        }
      };
      String str = this.device.getSnCode();
      // The same four types, in the same order, that fillPlaceholderData uses.
      ArrayList localArrayList = new ArrayList();
      localArrayList.add("PM2.5");
      localArrayList.add("VOC");
      localArrayList.add("temperature");
      localArrayList.add("humidity");
      showProgressDialog(R.layout.common_progressdialog_layout);
      ProviderManager.getAD2Provider().getRealTimeData(str, localArrayList, this.realtimeHandler);
    }
  }
  
  protected void cancelTask(BusinessHandler paramBusinessHandler)
  {
    if (paramBusinessHandler != null) {
      paramBusinessHandler.cancle();
    }
  }
  
  private void fillPlaceholderData()
  {
    this.realtimeList.clear();
    
    AD2RealtimeDataInfo localAD2RealtimeDataInfo1 = new AD2RealtimeDataInfo();
    localAD2RealtimeDataInfo1.setType("PM2.5");
    // A dash stands in for the value until a realtime reply replaces the list.
    localAD2RealtimeDataInfo1.setValue("—");
    localAD2RealtimeDataInfo1.setQualityType(null);
    this.realtimeList.add(localAD2RealtimeDataInfo1);
    
    AD2RealtimeDataInfo localAD2RealtimeDataInfo2 = new AD2RealtimeDataInfo();
    localAD2RealtimeDataInfo2.setType("VOC");
    localAD2RealtimeDataInfo2.setValue("—");
    localAD2RealtimeDataInfo2.setQualityType(null);
    this.realtimeList.add(localAD2RealtimeDataInfo2);
    
    AD2RealtimeDataInfo localAD2RealtimeDataInfo3 = new AD2RealtimeDataInfo();
    localAD2RealtimeDataInfo3.setType("temperature");
    localAD2RealtimeDataInfo3.setValue("—");
    this.realtimeList.add(localAD2RealtimeDataInfo3);
    
    AD2RealtimeDataInfo localAD2RealtimeDataInfo4 = new AD2RealtimeDataInfo();
    localAD2RealtimeDataInfo4.setType("humidity");
    localAD2RealtimeDataInfo4.setValue("—");
    this.realtimeList.add(localAD2RealtimeDataInfo4);
  }
}
