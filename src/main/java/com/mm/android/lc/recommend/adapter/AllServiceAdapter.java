/*
 * Shows recommended-service entries as RecyclerView rows with a cover image, a title and a
 * description, and opens a target screen for the entry that is tapped. The adapter keeps the
 * caller's list itself, not a copy, so clearData, replaceData and addData change that list
 * directly. None of these methods notifies the RecyclerView, so the caller must refresh it after a
 * change. Taps go to parseOnclickEvent, which picks a web page, the login screen or a service
 * screen from the entry's service type.
 */
package com.mm.android.lc.recommend.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.CommonWebActivity;
import com.android.business.entity.RecommendInfo;
import com.mm.android.lc.R;
import com.mm.android.lc.recommend.fragment.RecommendServiceActivity;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AllServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RecommendInfo.ResultBean.BodyBean> datas;

    private Context mContext;

    /**
     * Built once for each adapter and shared by every row. The default icon is shown while
     * loading, for an empty URI and when loading fails, and images are cached in memory and on
     * disk.
     */
    private final DisplayImageOptions options = getOptions();

    public AllServiceAdapter(Context context, List<RecommendInfo.ResultBean.BodyBean> datas) {
        this.datas = datas;
        this.mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context taken from the provider instead of the parent's
        // context. Passing false leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(ProviderFactory.getAPPProvider().getAppContext())
                .inflate(R.layout.item_service, parent, false);
        return new ItemVieHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemVieHolder itemHolder = (ItemVieHolder) holder;
        // When the position is past the end of the list, the holder keeps whatever content and
        // click listener it had before.
        if (datas.size() > position) {
            final RecommendInfo.ResultBean.BodyBean info = datas.get(position);
            ImageLoader.getInstance().displayImage(info.getCover(), itemHolder.mCover, options);
            itemHolder.mTitle.setText(info.getTitle());
            itemHolder.mDescription.setText(info.getDescription());
            // The listener is replaced on each bind, so a recycled row always opens the entry it
            // is showing now.
            itemHolder.mParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parseOnclickEvent(info);
                }
            });

        }
    }


    /**
     * Cloud, PhoneAlarm and DeviceShareStrategy entries open their link only for a logged-in
     * account and otherwise go to login. TimeAlbum opens its link directly, and any other type
     * opens RecommendServiceActivity with a type code. Each branch casts mContext to Activity, so
     * the adapter must be built with an Activity context.
     */
    private void parseOnclickEvent(RecommendInfo.ResultBean.BodyBean bean) {
        if (bean.getServiceType() == RecommendInfo.ResultBean.BodyBean.ServiceType.Cloud
                || bean.getServiceType() == RecommendInfo.ResultBean.BodyBean.ServiceType.PhoneAlarm
                || bean.getServiceType() == RecommendInfo.ResultBean.BodyBean.ServiceType.DeviceShareStrategy) {
            // these services need a signed-in account
            if (ProviderFactory.getAccountProvider().isLogin()) {
                CommonWebActivity.startWebActivity((Activity) mContext, bean.getLink());
            } else {
                ProviderFactory.getAccountProvider().goLogin((Activity) mContext);
            }

        } else if (bean.getServiceType() == RecommendInfo.ResultBean.BodyBean.ServiceType.TimeAlbum) {
            CommonWebActivity.startWebActivity((Activity) mContext, bean.getLink());
        } else {
            RecommendServiceActivity.start((Activity) mContext, bean.getLink(),
                    RecommendServiceActivity.getTypeCode(bean.getServiceType()));
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ItemVieHolder extends RecyclerView.ViewHolder {

        RelativeLayout mParentView;
        ImageView mCover;
        TextView mTitle;
        TextView mDescription;
        public ItemVieHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }
        private void bindView(View itemView) {
            mParentView = itemView.findViewById(R.id.content);
            mCover = itemView.findViewById(R.id.img);
            mTitle = itemView.findViewById(R.id.title);
            mDescription = itemView.findViewById(R.id.description);
        }
    }

    public void clearData() {
        datas.clear();
    }

    /**
     * The same-instance check matters: clearing the list and then adding it to itself would leave
     * it empty.
     */
    public void replaceData(List<RecommendInfo.ResultBean.BodyBean> emptyData) {
        if (emptyData == datas) {
            return;
        }
        clearData();
        addData(emptyData);
    }

    /**
     * Appends in order without removing duplicates; a null argument makes addAll throw.
     */
    public void addData(List<RecommendInfo.ResultBean.BodyBean> emptyData) {
        this.datas.addAll(emptyData);
    }

    private DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_default)
                .showImageForEmptyUri(R.drawable.icon_default)
                .showImageOnFail(R.drawable.icon_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }
}
