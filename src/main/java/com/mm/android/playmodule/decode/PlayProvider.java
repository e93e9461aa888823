package com.mm.android.playmodule.decode;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorreno.videoview.LCSDKUtils;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.tag.TagControl;

@Route(path = "/playModule/provider/PlayProvider")
public class PlayProvider extends BaseProvider implements TagControl {

    @Override
    public void addTag(String id, String token) {
        LCSDKUtils.RestApiHelper.init(ProviderFactory.getAppProvider().getServerHost(), id, token);
    }

    @Override
    public void removeTag(String id, String token) {
        // Removing a tag removes the panorama url for this id and resets its channel zoom focus to
        // 0.
        PlayUtils.removePanoramaUrl(id);
        PlayUtils.resetChannelZoomFocus(id, 0);
    }
}
