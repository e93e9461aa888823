/*
 * Bottom option sheet for the device-add flow that lists string-resource options chosen by window
 * type and reacts to taps. The factory first calls setOptionType to fill the options list and then
 * calls setupContent, which binds that same list instance to the ListView through the adapter, so
 * the rows must exist before that call. Tapping the first row restarts the flow, tapping the
 * second row in OPTION2 or OPTION3 switches between wired and wireless adding, and every tap
 * dismisses the window.
 */
package com.mm.android.deviceaddmodule.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.views.popwindow.PopWindowFactory.PopWindowType;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选项列表弹出窗口
 */
public class OptionPopWindow extends BasePopWindow implements OnItemClickListener{
	ListView optionList;
	OptionAdapter adapter;
	PopWindowType popWindowType;
	FragmentActivity activity;
	
	/**
	 * String resource ids of the rows in display order; for each option type the last entry is the
	 * cancel option, which bindView colours differently.
	 */
	List<Integer> options = new ArrayList<>();
	
	
	OptionPopWindow(View contentView, int width, int height) {
		super(contentView, width, height );
	}
	
	/**
	 * Appends the rows for the given type; LOADING adds nothing and leaves the list empty.
	 */
	public void setOptionType(PopWindowType type) {
		popWindowType = type;
    	switch (type) {
			case OPTION1:
				options.add(R.string.add_device_restart);
				options.add(R.string.common_cancel);
				break;
			case OPTION2:
				options.add(R.string.add_device_restart);
				options.add(R.string.add_device_switch_to_wired_add);
				options.add(R.string.common_cancel);
				break;
			case OPTION3:
				options.add(R.string.add_device_restart);
				options.add(R.string.add_device_switch_to_wireless_add);
				options.add(R.string.common_cancel);
				break;
		}
	}

	@Override
	public void setupContent(Activity activity) {
		// The cast requires a FragmentActivity, because onItemClick needs the support fragment
		// manager to pop the add-flow back stack.
		this.activity = (FragmentActivity) activity;
		optionList = (ListView) this.getContentView().findViewById(R.id.option_list);
		adapter = new OptionAdapter(R.layout.option_item, options, activity);
		optionList.setAdapter(adapter);
		optionList.setOnItemClickListener(this);		
	}
	

	class OptionAdapter extends SimpleListAdapter<Integer> {

		public OptionAdapter(int layoutResId, List<Integer> objs, Context context) {
			super(layoutResId, objs, context);
		}

		@Override
		public void bindView(ViewHolder holder, Integer item, int position, ViewGroup parent) {
		    TextView optionView = (android.widget.TextView) holder.findView(R.id.option_name);
		    optionView.setText(item);
		    // The last row, the cancel option, gets colour c30 and every other row gets c40; with
		    // three rows, position 2 is the last.
		    if (position == getCount() -1) {
		        optionView.setTextColor(context.getResources().getColor(R.color.c30));
			} else {
			    optionView.setTextColor(context.getResources().getColor(R.color.c40));
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) { //点击“重启”选项
			// 离线模式或HUB添加，直接退出；否则返回添加流程第一页
			if (DeviceAddManager.getInstance().getDeviceAddInfo().isWifiOfflineMode() || DeviceAddInfo.DeviceAddType.HUB.equals(DeviceAddManager.getInstance().getDeviceAddInfo().getCurDeviceAddType())) {
				activity.finish();
			} else {
				// Popping with a null name and POP_BACK_STACK_INCLUSIVE clears every back stack
				// entry, which returns to the first page of the flow.
				activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		} else {
			// For other positions only position 1 of OPTION2 or OPTION3 acts; cancel rows, and
			// position 1 of OPTION1, fall through to dismiss.
			switch (popWindowType) {
				case OPTION2:
					switch (position) {
						case 1://点击“切换回有线添加”选项
							// Synchronously returns to the tip_power_fragment entry without
							// removing it (flag 0) before the switch event is posted.
							activity.getSupportFragmentManager().popBackStackImmediate("tip_power_fragment", 0);
							EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.SWITCH_TO_WIRED_ACTION));
							ProviderFactory.getStatisticsProvider().onEvent("J13_device_connecting_wireless_wired", "J13_device_connecting_wireless_wired");
							break;
					}
					break;
				case OPTION3:
					switch (position) {
						case 1://点击“切换回无线添加”选项
							activity.getSupportFragmentManager().popBackStackImmediate("tip_power_fragment", 0);
							EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.SWITCH_TO_WIRELESS_ACTION));
							ProviderFactory.getStatisticsProvider().onEvent("J14_device_connecting_wired_wireless", "J14_device_connecting_wired_wireless");
							break;
					}
					break;
			}
		}
		// Reached for every tap, including cancel and the restart that finishes the activity.
		this.dismiss();
	}
}
