/*
 * Shows the account's infrared and motion sensor fittings in a list and opens a detail screen for
 * a tapped one. Each resume and each DEVICE_LIST_CHANGED broadcast asks FittingManager2 to fetch
 * the fitting list. When the reply has what == 1, loadSensors reads both sensor types from the
 * manager, merges them into sensorInfos and notifies the adapter. SensorListAdapter and
 * onItemClick both read sensorInfos by position, so that list is the single source shared by the
 * rows and the tap handling. The list view is hidden when no sensors are found.
 */
package com.mm.android.lc.fittingmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FittingInfo;
import com.android.business.exception.BusinessException;
import com.android.business.fitting.FittingManager2;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.List;

public class SensorFragment extends BaseFragment implements OnItemClickListener {
    protected static final String LOG_TAG = null;

    /**
     * Backs the rows. After a successful load it holds the infrared list with the motion sensors
     * appended; it stays null until the first load assigns it.
     */
    private List<FittingInfo> sensorInfos;
    private List<FittingInfo> moveSensorInfos;

    private ListView listView;
    private SensorListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sensor, container, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new SensorListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen reloads the list from the manager.
        refreshFittings();
    }

    private void refreshFittings() {
        // The dialog shown here is dismissed when the reply arrives.
        showProgressDialog(R.layout.common_progressdialog_layout);
        FittingManager2.getInstance().getFittingList(new BusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                Logger2.debug(LOG_TAG, "********reflushFitting what:" + msg.what);
                dissmissProgressDialog();
                // The reply can arrive after the fragment has detached, and the getActivity()
                // calls below would then get null.
                if (getActivity() == null) {
                    return;
                }
                if (msg.what == 1) {// 成功，展示列表
                    loadSensors();
                } else if (isVisible()) {// 不成功
                    int errorId = ErrorMessages.getMessageId(msg.arg1);
                    // Error code 11 is shown as a TopToast placed at the action bar's height from
                    // the top, just below the bar; other codes use an ordinary toast.
                    if (msg.arg1 == 11) {
                        TopToast.show(getActivity(), errorId, getActivity()
                                .getActionBar().getHeight());
                    } else {
                        toast(errorId);
                    }
                }
            }
        });
    }

    /**
     * Reads the results by type once getFittingList has succeeded. If a lookup throws, its field
     * keeps its previous value, so a failed infrared lookup leaves the older list on screen.
     */
    private void loadSensors() {
        try {
            sensorInfos = FittingManager2.getInstance().getFittingsByType(
                    DeviceInfo.DeviceType.INFRARED_SENSOR);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        try {
            moveSensorInfos = FittingManager2.getInstance().getFittingsByType(
                    DeviceInfo.DeviceType.MOVE_SENSOR);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        dissmissProgressDialog();
        // The two lists are merged only when both lookups returned one; if the motion list is
        // null, only infrared sensors are shown. Appending writes into the list object the manager
        // returned.
        if (sensorInfos != null && moveSensorInfos != null) {
            sensorInfos.addAll(moveSensorInfos);
        }

        // Example: two infrared sensors plus one motion sensor give a size of 3, so the list is
        // shown; a null or empty result hides it.
        if (sensorInfos != null && sensorInfos.size() != 0) {
            showList();
        } else {// 如果没有设备，显示空页面

            hideList();
        }
        // adapter is still null if a reply arrives before onViewCreated has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void hideList() {
        listView.setVisibility(View.GONE);
    }

    private void showList() {
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes sensorInfos directly, the same way the adapter's getItem does, because
        // no header views are added to this list.
        FittingInfo sensorItem = sensorInfos.get(position);
        Intent intent = new Intent(getActivity(), SensorDetailActivity.class);
        Bundle bundle = new Bundle();
        // The FittingInfo is wrapped in a Bundle under deviceKey, and that Bundle is put in the
        // Intent under the same key. The detail screen therefore has to read the Bundle first,
        // then the item.
        bundle.putSerializable(SensorDetailActivity.deviceKey, sensorItem);
        intent.putExtra(SensorDetailActivity.deviceKey, bundle);
        getActivity().startActivity(intent);
    }
    @Override
    protected IntentFilter createBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_LIST_CHANGED");
        return filter;
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("DEVICE_LIST_CHANGED".equals(action)) {
            // Unlike refreshFittings, this refresh shows no progress dialog and ignores failures.
            // It updates the list only while the fragment is attached and the fetch succeeded.
            FittingManager2.getInstance().getFittingList(new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (isAdded() && getActivity() != null && msg.what == 1) {// 成功，展示列表
                        loadSensors();
                    }
                }
            });
        }
    }
    private class SensorListAdapter extends BaseAdapter {
        /**
         * Taken from the activity when the adapter is built in onViewCreated, a point at which the
         * fragment is attached.
         */
        private final LayoutInflater inflater = getActivity()
                .getLayoutInflater();

        public SensorListAdapter() {

        }

        @Override
        public int getCount() {
            // Reports zero rows until the first load sets sensorInfos.
            return sensorInfos != null ? sensorInfos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return sensorInfos != null ? sensorInfos.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SensorListAdapter.ItemViewHolder mItemViewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sensor_list_item, null);
                mItemViewHolder = new ItemViewHolder();
                mItemViewHolder.nameText = (TextView) convertView
                        .findViewById(R.id.sensor_enent_name);
                mItemViewHolder.iconView = (TextView) convertView
                        .findViewById(R.id.sensor_enent_img);
                convertView.setTag(mItemViewHolder);
            } else {
                // A recycled row reuses the holder stored in its tag, so the view lookups run once
                // per inflated row.
                mItemViewHolder = (SensorListAdapter.ItemViewHolder) convertView
                        .getTag();
            }
            FittingInfo info = ((FittingInfo) getItem(position));
            String name = info.getName();
            // A row with an empty name falls back to the device id, so a fitting with no name and
            // device id X shows X.
            if (TextUtils.isEmpty(name)) {
                name = info.getDeviceId();
            }
            mItemViewHolder.nameText.setText(name);
            // Motion sensors get the mv icon; infrared sensors and any other type get the pir
            // icon.
            if (info.getType() == DeviceInfo.DeviceType.INFRARED_SENSOR) {
                mItemViewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pir_icon, 0, 0, 0);
            } else if (info.getType() == DeviceInfo.DeviceType.MOVE_SENSOR) {
                mItemViewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mv_icon, 0, 0, 0);
            } else {
                mItemViewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pir_icon, 0, 0, 0);
            }
            // Only the exact line state "offline" adds the offline icon on the left. Any other
            // state, including null, shows only the right-hand submenu icon.
            if ("offline".equals(info.getLineState())) {
                mItemViewHolder.iconView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_offline, 0, R.drawable.mm_submenu, 0);
            } else {
                mItemViewHolder.iconView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mm_submenu, 0);
            }
            convertView.setTag(mItemViewHolder);
            return convertView;
        }

        class ItemViewHolder {
            TextView nameText;
            TextView iconView;
        }
    }

}
