/*
 * Shows each purchasable share strategy as one image card, loaded from its picture URL with
 * Universal Image Loader. Tapping a card opens SharedStrategyOrderActivity for that strategy with
 * request code 1000, which SharedStrategyBuyActivity checks on return. The adapter keeps the list
 * it was given and changes it in place through clear, append and replaceAll, so callers must call
 * notifyDataSetChanged afterwards.
 */
package com.mm.android.devicemanagermodule.deviceshare.sharestrategy;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.business.entity.StrategyInfo;
import com.mm.android.devicemanagermodule.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class SharedStrategyBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private List<StrategyInfo> strategies;
  private Context context;
  private String deviceId;
  private String channelId;

  public SharedStrategyBuyAdapter(List<StrategyInfo> strategies, Context context, String deviceId,
    String channelId) {
    this.strategies = strategies;
    this.context = context;
    this.deviceId = deviceId;
    this.channelId = channelId;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    if (context != null) {
      LayoutInflater inflater1 = LayoutInflater.from(context);
      View v1 = inflater1.inflate(R.layout.item_shared_package_buy, parent, false);
      holder = new ImageViewHolder(v1);
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ImageViewHolder imageHolder = (ImageViewHolder) holder;
    final StrategyInfo strategy = strategies.get(position);
    ImageLoader.getInstance()
      .displayImage(strategy.getPicUrl(), imageHolder.image,
        displayOptions);
    imageHolder.image.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // context must be an Activity for this cast and for the result to come back, and the
        // fragment passes getActivity() here.
        SharedStrategyOrderActivity.start((Activity) context, deviceId, channelId, 1000, strategy);
      }
    });
  }

  @Override public int getItemCount() {
    return strategies.size();
  }

  public void clear() {
    strategies.clear();
  }

  public void replaceAll(List<StrategyInfo> strategies) {
    // The identity check matters: if the adapter's own list were passed in, clear would empty it
    // before append, leaving nothing to show.
    if (strategies != this.strategies) {
      clear();
      append(strategies);
    }
  }

  public void append(List<StrategyInfo> more) {
    strategies.addAll(more);
  }

  /**
   * Built once per adapter. The same placeholder shows while loading, for an empty URL and on
   * failure, and images are cached in memory and on disk and stretched to fill the view.
   */
  private final DisplayImageOptions displayOptions = createDisplayOptions();
  private DisplayImageOptions createDisplayOptions() {
    return new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.share_package_default)
            .showImageForEmptyUri(R.drawable.share_package_default)
            .showImageOnFail(R.drawable.share_package_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .build();
  }

  static class ImageViewHolder extends RecyclerView.ViewHolder {

    ImageView image;

    public ImageViewHolder(View itemView) {
      super(itemView);
      bindViews(itemView);
    }

    private void bindViews(View itemView) {
      image = (ImageView) itemView.findViewById(R.id.shared_package_image);
    }

  }
}
