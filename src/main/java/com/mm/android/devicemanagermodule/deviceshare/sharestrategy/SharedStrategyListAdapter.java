/*
 * Renders the user's share strategy order history, one row per order, showing its name, a validity
 * range with a status word appended, a background image and a share count. The range text is built
 * as an HTML string and parsed with Html.fromHtml, so the status part takes the font colour set in
 * the markup. Like the buy adapter, it changes the list it was given in place, so callers must
 * notify it after clear, append or replaceAll.
 */
package com.mm.android.devicemanagermodule.deviceshare.sharestrategy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.OrderHistoryInfo;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class SharedStrategyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private List<OrderHistoryInfo> orders;
  private Context context;

  public SharedStrategyListAdapter(List<OrderHistoryInfo> orders, Context context) {
    this.orders = orders;
    this.context = context;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    if (context != null) {
      LayoutInflater inflater1 = LayoutInflater.from(context);
      View v1 = inflater1.inflate(R.layout.item_mine_shared_package, parent, false);
      holder = new ItemViewHolder(v1);
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ItemViewHolder itemHolder = (ItemViewHolder) holder;
    OrderHistoryInfo order = orders.get(position);

    itemHolder.nameView.setText(order.getName());
    // Both times are formatted with the same date pattern, and the status text goes inside the
    // font tag. The result reads as the label, begin date, a separator, end date, and then the
    // coloured status.
    String dateRange = String.format("有效期 %s至%s<font color=\"#ffffff\">%s",
      DateUtils.formatTime(order.getBeginTime(), "yyyy.MM/dd"),
      DateUtils.formatTime(order.getEndTime(), "yyyy.MM/dd"),
      getStatusText(order.getStatus()));
    itemHolder.timeView.setText(Html.fromHtml(dateRange));
    ImageLoader.getInstance().displayImage(order.getBackgroundPicUrl(), itemHolder.imageView, displayOptions);
    // The count string resource is a format string that takes the order's share number as its
    // argument.
    itemHolder.countView.setText(context.getString(R.string.share_strategy_count, order.getShareNum()));
  }

  /**
   * Only NoneOpen, Fail and Useing map to text. Any other state returns an empty string, so
   * nothing follows the date range.
   */
  private String getStatusText(ChannelInfo.ShareStrategyState status){
    String result =  "";
    switch (status){
      case NoneOpen:
        result = context.getResources().getString(R.string.share_strategy_statues_noopen);
        break;
      case Fail:
        result = context.getResources().getString(R.string.share_strategy_statues_fail);
        break;
      case Useing:
        result = context.getResources().getString(R.string.share_strategy_statues_useing);
        break;
    }
    return result;
  }

  @Override public int getItemCount() {
    return orders.size();
  }

  public void clear() {
    orders.clear();
  }

  public void replaceAll(List<OrderHistoryInfo> orders) {
    // The identity check keeps clear from emptying the very list that append would then copy from.
    if (orders != this.orders) {
      clear();
      append(orders);
    }
  }

  public void append(List<OrderHistoryInfo> more) {
    orders.addAll(more);
  }

  /**
   * Same options as the buy adapter, except that share_mine_default is the placeholder for
   * loading, an empty URL and failure.
   */
  private final DisplayImageOptions displayOptions = createDisplayOptions();

  private DisplayImageOptions createDisplayOptions() {
    return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.share_mine_default)
      .showImageForEmptyUri(R.drawable.share_mine_default)
      .showImageOnFail(R.drawable.share_mine_default)
      .cacheInMemory(true)
      .cacheOnDisk(true)
      .considerExifParams(true)
      .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
      .build();
  }

  static class ItemViewHolder extends RecyclerView.ViewHolder {

    ImageView imageView;
    TextView nameView;
    TextView timeView;
    TextView countView;

    public ItemViewHolder(View itemView) {
      super(itemView);
      bindViews(itemView);
    }

    private void bindViews(View itemView) {
      nameView = (TextView) itemView.findViewById(R.id.shared_package_name);
      timeView = (TextView) itemView.findViewById(R.id.shared_package_time);
      countView = (TextView) itemView.findViewById(R.id.shared_package_count);
      imageView = (ImageView) itemView.findViewById(R.id.share_strategy_img);
    }
  }
}
