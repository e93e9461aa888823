/*
 * Shows the signed-in account's login history in a list. The view is built with an adapter over an
 * initially empty list. On every resume while logged in, a progress dialog is shown and the
 * account provider is asked for the records. Its handler either swaps the returned list into the
 * adapter or shows a toast with the error text for the code in arg1.
 */
package com.mm.android.lc.history;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class UserLoginHistoryFragment extends BaseFragment {

    /**
     * Starts empty so the adapter has a list before any reply. A reply replaces this reference
     * rather than filling the list.
     */
    private List<UniClientLoginInfo> loginHistory = new ArrayList();

    private ListView listView;

    private UserLoginHistoryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userlogin_history, container, false);
        listView = (ListView) view.findViewById(R.id.userlogin_history_listview);
        adapter = new UserLoginHistoryAdapter(getActivity(), loginHistory);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setAdapter(adapter);
    }

    private void loadLoginHistory() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getAccountProvider().requestAccountList(new BusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment has left its activity. With no activity
                // there is nothing to update, so it returns before touching the dialog or the
                // views.
                if (getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                // Only what == 1 counts as success. A null list keeps the current rows but still
                // triggers a refresh.
                if (msg.what == 1) {
                    List<UniClientLoginInfo> infos = (List<UniClientLoginInfo>) msg.obj;
                    if (infos != null) {
                        adapter.setLoginInfos(infos);
                        loginHistory = infos;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    String err = ErrorMessages.getMessage(msg.arg1, getActivity());
                    toast(err);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen fetches the history again.
        if (ProviderFactory.getAccountProvider().isLoggedIn()) {
            loadLoginHistory();
        }
    };
}
