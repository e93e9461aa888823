/*
 * Builds the recommendation feed, which holds a banner section, one section per plat and a
 * live-video section, as ResultBean entries in a RecommendInfo. Each section's JSON comes from the
 * network or from a file cache and is parsed with Gson. Malformed JSON or a missing list throws
 * BusinessException(9). The network path falls back to the cache for each section on its own,
 * except for listed error codes, which abort the whole load. loadAsync runs the network path
 * through HandlerRunnable and posts the result as message 1.
 */
package com.mm.android.lc.recommend;

import com.android.business.AppContext;
import com.android.business.ServiceUrls;
import com.google.gson.Gson;
import com.telberen.client.api.sight.recommend.GetBannerList;
import com.telberen.client.api.sight.recommend.GetBannerList.ResponseData.BannersElement;
import com.telberen.client.api.sight.recommend.GetPlatList;
import com.telberen.client.api.sight.recommend.GetPlatList.ResponseData.PlatsElement;
import com.telberen.client.api.sight.recommend.GetPlatList.ResponseData.PlatsElement.RecommendLimitElement;
import com.telberen.client.api.square.video.GetSquareLives;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.Cancelable;
import com.mm.android.mobilecommon.entity.RecommendInfo;
import com.mm.android.mobilecommon.entity.RecommendInfo.RecommendType;
import com.mm.android.mobilecommon.entity.RecommendInfo.ResultBean;
import com.mm.android.mobilecommon.entity.RecommendInfo.ResultBean.BodyBean;
import com.mm.android.mobilecommon.entity.RecommendInfo.ResultBean.HeadBean;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.mobilecommon.utils.ErrorCodeUtils;
import com.mm.android.mobilecommon.utils.FileCacheUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class RecommendDataLoader {
    /**
     * Three background drawables, in the order they are added here: 3, 1, 2.
     */
    public static final List<Integer> BG_IMAGES = new ArrayList<Integer>();
    static {
        BG_IMAGES.add(R.drawable.discover_font_bg_3);
        BG_IMAGES.add(R.drawable.discover_font_bg_1);
        BG_IMAGES.add(R.drawable.discover_font_bg_2);
    }

    private ResultBean loadBannerFromNetwork() throws BusinessException {
        // The raw response is written to the cache only after it parses. The cache therefore
        // holds the latest response that parsed. The plat and live loaders do the same.
        String json = ProviderFactory.getSaasProvider().getBannerList(10000);
        ResultBean bannerBean = parseBanners(json);
        FileCacheUtils.saveFile(json, FileCacheUtils.FileType.banner);
        return bannerBean;
    }

    /**
     * If the cached text is null or empty, Gson returns null and parseBanners throws code 9, so an
     * empty cache is reported like bad data.
     */
    private ResultBean loadBannerFromCache() throws BusinessException {
        String json = FileCacheUtils.readFile(FileCacheUtils.FileType.banner);
        return parseBanners(json);
    }

    /**
     * Each banner maps title, imgUrl to cover and contentUrl to link. The head is left as an empty
     * HeadBean because banners have no section title.
     */
    private ResultBean parseBanners(String json) throws BusinessException {
        GetBannerList.Response response;
        try {
            Gson gson = new Gson();
            response = gson.fromJson(json, GetBannerList.Response.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(9);
        }

        // A missing data object or a missing banner list is treated the same as unparseable JSON,
        // and both give error code 9.
        if (response == null || response.data == null || response.data.banners == null) {
            throw new BusinessException(9);
        }

        ResultBean bannerBean = new ResultBean();
        bannerBean.setType(RecommendType.Banner);
        bannerBean.setHead(new HeadBean());
        List<BodyBean> beans = new ArrayList<>();
        bannerBean.setBody(beans);
        for (BannersElement element : response.data.banners) {
            BodyBean bean = new BodyBean();
            bean.setTitle(element.title);
            bean.setCover(element.imgUrl);
            bean.setLink(element.contentUrl);
            beans.add(bean);
        }
        return bannerBean;
    }

    private List<ResultBean> loadPlatsFromNetwork() throws BusinessException {
        String json = ProviderFactory.getSaasProvider().getPlatList(10000);
        List<ResultBean> platBeans = parsePlats(json);
        FileCacheUtils.saveFile(json, FileCacheUtils.FileType.plat);
        return platBeans;
    }

    private List<ResultBean> loadPlatsFromCache() throws BusinessException {
        String json = FileCacheUtils.readFile(FileCacheUtils.FileType.plat);
        return parsePlats(json);
    }

    /**
     * Every plat becomes its own ResultBean. moreFlag is true only for the value 1, so 0 or 2 both
     * give false.
     */
    private List<ResultBean> parsePlats(String json) throws BusinessException {
        GetPlatList.Response response;
        try {
            Gson gson = new Gson();
            response = gson.fromJson(json, GetPlatList.Response.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(9);
        }

        if (response == null || response.data == null || response.data.plats == null) {
            throw new BusinessException(9);
        }

        List<ResultBean> beanList = new ArrayList<>();
        for (PlatsElement element : response.data.plats) {
            ResultBean platBean = new ResultBean();
            platBean.setType(RecommendType.Plat);
            HeadBean head = new HeadBean();
            head.setTitle(element.name);
            head.setMoreFlag(element.moreFlag == 1);
            head.setMoreLink(element.h5Url);
            platBean.setHead(head);

            List<BodyBean> bodyBeanList = new ArrayList<>();
            platBean.setBody(bodyBeanList);
            for (RecommendLimitElement limitElement : element.recommendLimit) {
                BodyBean bodyBean = new BodyBean();
                bodyBean.setTitle(limitElement.title);
                bodyBean.setCover(limitElement.imgUrl);
                bodyBean.setLink(limitElement.h5Url);
                bodyBean.setPrizeCount(limitElement.prizeCount);
                bodyBean.setBrowseCount(limitElement.browseCount);
                bodyBeanList.add(bodyBean);
            }
            // Sections whose isEmpty() reports true are dropped, so the returned list can be empty
            // even when the JSON held plats.
            if (!platBean.isEmpty()) {
                beanList.add(platBean);
            }
        }
        return beanList;
    }

    private ResultBean loadLivesFromNetwork() throws BusinessException {
        String json = ProviderFactory.getSaasProvider().getSquareLives(10000);
        ResultBean livingBean = parseLives(json);
        FileCacheUtils.saveFile(json, FileCacheUtils.FileType.living);
        return livingBean;
    }

    private ResultBean loadLivesFromCache() throws BusinessException {
        String json = FileCacheUtils.readFile(FileCacheUtils.FileType.living);
        return parseLives(json);
    }

    /**
     * The live-video head is not taken from the response. Its title comes from a string resource,
     * its more-link is always the square video URL, and its moreFlag is always true, so
     * AppContext.context must already be set.
     */
    private ResultBean parseLives(String json) throws BusinessException {
        GetSquareLives.Response response;
        try {
            Gson gson = new Gson();
            response = gson.fromJson(json, GetSquareLives.Response.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(9);
        }

        if (response == null || response.data == null || response.data.lives == null) {
            throw new BusinessException(9);
        }

        GetSquareLives.ResponseData data = response.data;
        ResultBean livingBean = new ResultBean();
        livingBean.setType(RecommendType.Living);
        HeadBean head = new HeadBean();
        head.setTitle(AppContext.context.getResources().getString(R.string.recommend_square_lives));
        head.setMoreFlag(true);
        head.setMoreLink(ServiceUrls.getSquareVideoUrl(AppContext.context));
        livingBean.setHead(head);

        List<BodyBean> bodyBeanList = new ArrayList<>();
        livingBean.setBody(bodyBeanList);

        for (GetSquareLives.ResponseData.LivesElement element : data.lives) {
            BodyBean bodyBean = new BodyBean();
            bodyBean.setTitle(element.liveName);
            bodyBean.setCover(element.coverPicUrl);
            bodyBean.setLink(element.playUrl);
            bodyBean.setPrizeCount(element.prizeCount);
            bodyBean.setBrowseCount(element.browseCount);
            // The device id is carried along as the live item's serial, next to its play URL.
            bodyBean.setDeviceSn(element.deviceId);
            bodyBeanList.add(bodyBean);
        }
        return livingBean;
    }

    /**
     * Sections are tried in the fixed order banner, plats, lives. Each finally block adds only a
     * non-null result for which isEmpty() reports false. Example: the banner request fails with an
     * unlisted code and the cache parses, so the banner is added. The plats request returns two
     * sections, which are added. Lives fail on both the network and the cache, so they are left
     * out and info holds three beans. A listed code on any section throws, and the sections
     * already gathered are discarded with info.
     */
    private RecommendInfo loadAllRecommend() throws BusinessException {
        RecommendInfo info = new RecommendInfo();
        List<ResultBean> beans = new ArrayList<>();
        info.setBeans(beans);
        ResultBean banner = null;
        try {
            banner = loadBannerFromNetwork();
        } catch (Exception e) {
            // rethrow the listed error codes, otherwise fall back to the cached copy
            if (e instanceof BusinessException) {
                if (ErrorCodeUtils.containsErrorValue(((BusinessException) e).errorCode)) {
                    throw (BusinessException) e;
                }
            }
            // A cache failure here is only logged, so this section is simply left out.
            try {
                banner = loadBannerFromCache();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } finally {
            if (banner != null && !banner.isEmpty()) {
                beans.add(banner);
            }
        }


        // Plats follow the same network, rethrow-or-cache, add-if-non-empty pattern as the banner
        // section.
        List<ResultBean> list = null;
        try {
            list = loadPlatsFromNetwork();
        } catch (Exception e) {
            if (e instanceof BusinessException) {
                if (ErrorCodeUtils.containsErrorValue(((BusinessException) e).errorCode)) {
                    throw (BusinessException) e;
                }
            }
            try {
                list = loadPlatsFromCache();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } finally {
            if (list != null && !list.isEmpty()) {
                beans.addAll(list);
            }
        }

        // Lives are handled last in the same way. A listed error at this point discards the banner
        // and plats already collected.
        ResultBean livings = null;
        try {
            livings = loadLivesFromNetwork();
        } catch (Exception e) {
            if (e instanceof BusinessException) {
                if (ErrorCodeUtils.containsErrorValue(((BusinessException) e).errorCode)) {
                    throw (BusinessException) e;
                }
            }
            try {
                livings = loadLivesFromCache();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } finally {
            if (livings != null && !livings.isEmpty()) {
                beans.add(livings);
            }
        }

        return info;
    }

    /**
     * Cache-only counterpart of loadAllRecommend. It never throws, because every failure is logged
     * and that section is skipped. With nothing cached it returns an info object whose list is
     * empty.
     */
    public RecommendInfo loadAllFromCache() {
        RecommendInfo info = new RecommendInfo();
        List<ResultBean> beans = new ArrayList<>();
        info.setBeans(beans);
        ResultBean banner = null;
        try {
            banner = loadBannerFromCache();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (banner != null && !banner.isEmpty()) {
                beans.add(banner);
            }
        }

        List<ResultBean> list = null;
        try {
            list = loadPlatsFromCache();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (list != null && !list.isEmpty()) {
                beans.addAll(list);
            }
        }

        ResultBean livings = null;
        try {
            livings = loadLivesFromCache();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (livings != null && !livings.isEmpty()) {
                beans.add(livings);
            }
        }

        return info;
    }

    /**
     * The work runs in doWork of a HandlerRunnable built around the callback. A BusinessException
     * from loadAllRecommend leaves doWork without sending the result message.
     */
    public void loadAsync(Cancelable callback) {
        new HandlerRunnable(callback) {
            @Override
            public void doWork() throws BusinessException {
                RecommendInfo info = loadAllRecommend();
                // With a null callback the feed is still loaded from the network and cached, but
                // the result is not delivered.
                if (callback != null) {
                    callback.obtainMessage(1, info).sendToTarget();
                }
            }
        };
    }
}
