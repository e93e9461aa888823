/*
 * Feeds client login records to a list view, one row per record, showing the local login time and
 * the client name. The divider is hidden on the first row. Rows are recycled through a ViewHolder
 * kept in each row's tag. setLoginInfos swaps the whole list, and the caller must then call
 * notifyDataSetChanged before the list view redraws.
 */
package com.mm.android.lc.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UserLoginHistoryAdapter extends BaseAdapter {

    static class ViewHolder {

        TextView dateView;

        TextView addressView;

        TextView clientNameView;

        View dividerView;
    }

    private final Context context;

    /**
     * May be null; getCount treats null and empty alike and reports zero rows, so the list view
     * never asks for a position here.
     */
    private List<UniClientLoginInfo> loginInfos;

    /**
     * One formatter shared by every row, giving a 24-hour "year-month-day hour:minute" text.
     */
    private final SimpleDateFormat dateFormat;

    @Override
    public Object getItem(int position) {
        return getLoginInfo(position);
    }

    public UserLoginHistoryAdapter(Context context, List<UniClientLoginInfo> loginInfos) {
        this.context = context;
        this.loginInfos = loginInfos;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getCount() {
        if (loginInfos == null || loginInfos.isEmpty()) {
            return 0;
        }
        return loginInfos.size();
    }

    /**
     * No bounds check; positions come from the list view and stay below getCount.
     */
    public UniClientLoginInfo getLoginInfo(int position) {
        return loginInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public void setLoginInfos(List<UniClientLoginInfo> loginInfos) {
        this.loginInfos = loginInfos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A new row is inflated without a parent and its child views are looked up once.
            // Stored as the tag, they let recycled rows skip the findViewById calls.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_userlogin_history, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.login_date);
            holder.addressView = (TextView) convertView.findViewById(R.id.login_address);
            holder.clientNameView = (TextView) convertView.findViewById(R.id.client_name);
            holder.dividerView = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UniClientLoginInfo loginInfo = getLoginInfo(position);
        if (loginInfo != null) {
            // The stored text is parsed with literal T and Z around a compact date and time.
            // getTimezoneOffset is multiplied by 1000 before being added to a millisecond value,
            // so it is treated as seconds; an offset of 28800 moves the shown time forward by
            // eight hours.
            long timeStamp = DateUtils.parseDate(loginInfo.getTimestamp(), "yyyyMMdd'T'HHmmss'Z'").getTime();
            timeStamp += DateUtils.getTimezoneOffset() * 1000;
            Date date = new Date(timeStamp);
            holder.dateView.setText(dateFormat.format(date));
            // An empty or null client name shows a placeholder string instead of blank text.
            if (TextUtils.isEmpty(loginInfo.getClientName())) {
                holder.clientNameView.setText(R.string.user_info_login_history_client_name_null);
            } else {
                holder.clientNameView.setText(loginInfo.getClientName());
            }
            // Visibility is set in both branches because a recycled row may still carry the other
            // state.
            if (position == 0) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
}
