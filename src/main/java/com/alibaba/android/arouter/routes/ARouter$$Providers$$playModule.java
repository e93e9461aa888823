/*
 * Registers three play-module services in the shared provider index: cloud record download, image
 * decoding, and the tag-control interface served by PlayProvider. All three share group
 * playModule, which the playModule root registers, and the same priority and extra values.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.mm.android.playmodule.decode.DecodeProvider;
import com.mm.android.playmodule.decode.PlayProvider;
import com.mm.android.playmodule.downloadmanager.cloud.CloudRecordDownloadProvider;

import java.util.Map;

public class ARouter$$Providers$$playModule implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key names RecordApi under appcore, although the implementation lives in playModule's
    // download package.
    providers.put("com.mm.android.unifiedapimodule.appcore.RecordApi", RouteMeta.build(RouteType.PROVIDER, CloudRecordDownloadProvider.class, "/playModule/provider/CloudRecordDownloadProvider", "playModule", null, -1, -2147483648));
    // This class and the next both sit in the decode package yet serve unrelated keys: image
    // decoding here and tag control next.
    providers.put("com.mm.android.unifiedapimodule.appcore.ImageDecoderFactory", RouteMeta.build(RouteType.PROVIDER, DecodeProvider.class, "/playModule/provider/DecodeProvider", "playModule", null, -1, -2147483648));
    providers.put("com.mm.android.unifiedapimodule.tag.TagControl", RouteMeta.build(RouteType.PROVIDER, PlayProvider.class, "/playModule/provider/PlayProvider", "playModule", null, -1, -2147483648));
  }
}
