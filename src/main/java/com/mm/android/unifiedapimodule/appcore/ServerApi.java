/*
 * Provider contract holding a list of ServerInfo entries: setServers takes the list in and
 * getServerList hands it back.
 */
package com.mm.android.unifiedapimodule.appcore;

import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.entity.ServerInfo;

import java.util.List;

public interface ServerApi extends ModuleProvider {

    void setServers(List<ServerInfo> servers);

    List<ServerInfo> getServerList();
}
