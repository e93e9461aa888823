/*
 * Reads and replaces the server list through the BusinessFacade singleton, with no local state;
 * init and destroy do nothing.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.util2.BusinessFacade;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.unifiedapimodule.appcore.ServerApi;

import java.util.List;

@Route(path = "/apiModule/provider/P2PProvider")
public class P2PProvider implements ServerApi {

    @Override
    public void init(Context context) {

    }

    public void destroy() {

    }

    @Override
    public List<ServerInfo> getServerList() {
        return BusinessFacade.getInstance().getServerList();
    }

    @Override
    public void setServers(List<ServerInfo> servers) {
        // The passed list is handed over as is; later reads come from BusinessFacade.
        BusinessFacade.getInstance().setServerList(servers);
    }
}
