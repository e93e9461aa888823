/*
 * Binds a list of previously used login accounts into rows that show the user name and a delete
 * icon. Tapping the icon reports that row's account and position to a listener set by the owner.
 * The adapter itself does not change its data source in response.
 */
package com.mm.android.usermodule.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.usermodule.R;

import java.util.List;

public class AccountHistoryAdapter
        extends SimpleListAdapter<LoginAccountInfo>
{

    /**
     * Optional. While it is null, taps on the delete icon do nothing.
     */
    private OnAccountDeleteListener listener;

    public AccountHistoryAdapter(List<LoginAccountInfo> dataSource, Context context)
    {
        super(R.layout.user_moudle_history_account_item, dataSource, context);
    }

    public void setListener(OnAccountDeleteListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void bindView(ViewHolder holder, final LoginAccountInfo info, final int position, ViewGroup parent)
    {
        TextView tvAccount = (TextView) holder.findView(R.id.tv_account);
        ImageView ivDelete = (ImageView) holder.findView(R.id.iv_delete);

        tvAccount.setText(info.userName);

        // The listener field is read at click time, not bind time, so a listener set after binding
        // still receives taps.
        ivDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    // The position passed here is the value captured when this row was last bound.
                    listener.onDelete(info, position);
                }
            }
        });
    }

    public interface OnAccountDeleteListener
    {
        void onDelete(LoginAccountInfo info, int position);
    }
}
