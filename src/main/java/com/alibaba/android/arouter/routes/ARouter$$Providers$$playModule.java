package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.mm.android.playmodule.decode.DecodeProvider;
import com.mm.android.playmodule.decode.PlayProvider;
import com.mm.android.playmodule.downloadmanager.cloud.CloudRecordDownloadProvider;

import java.util.Map;

/**
 * Registers the playback, decoding and cloud-record download services in group "playModule", whose
 * lowercase first letter must match the route root entry.
 */
public class ARouter$$Providers$$playModule implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key names ICloudRecordDownloadProvider under commonApi, although the implementation
    // lives in playModule's download package.
    providers.put("com.mm.android.unifiedapimodule.commonApi.ICloudRecordDownloadProvider", RouteMeta.build(RouteType.PROVIDER, CloudRecordDownloadProvider.class, "/playModule/provider/CloudRecordDownloadProvider", "playModule", null, -1, -2147483648));
    providers.put("com.mm.android.unifiedapimodule.commonApi.IDecode", RouteMeta.build(RouteType.PROVIDER, DecodeProvider.class, "/playModule/provider/DecodeProvider", "playModule", null, -1, -2147483648));
    providers.put("com.mm.android.unifiedapimodule.play.IPlay", RouteMeta.build(RouteType.PROVIDER, PlayProvider.class, "/playModule/provider/PlayProvider", "playModule", null, -1, -2147483648));
  }
}
