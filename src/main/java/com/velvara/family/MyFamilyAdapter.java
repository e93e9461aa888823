/*
 * Binds family members to the cards of a two-column grid. Each card is made square at half the
 * screen width minus 15 dp, padded by its column, and shows the image decoded from localPath when
 * there is one, otherwise the image at downloadUrl through ImageLoader. A tap on a card reports
 * its icon view and position to the OnItemClickListener. The list given to the constructor is kept
 * and refilled in place by replaceMembers, after which the caller must call notifyDataSetChanged.
 */
package com.velvara.family;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvara.timeline.R;
import com.mm.android.mobilecommon.entity.FamilyMember;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MyFamilyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private List<FamilyMember.MembersBean> members;
  private Context context;
  private final DisplayImageOptions displayOptions = createDisplayOptions();
  private OnItemClickListener itemClickListener;

  public MyFamilyAdapter(Context context, List<FamilyMember.MembersBean> members, OnItemClickListener itemClickListener) {
    this.members = members;
    this.context = context;
    this.itemClickListener = itemClickListener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(ProviderFactory.getAPPProvider().getContext())
        .inflate(R.layout.time_line_item_my_family, parent, false);
    return new FamilyViewHolder(itemView);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final FamilyViewHolder viewHolder = (FamilyViewHolder) holder;
    final FamilyMember.MembersBean member = members.get(position);
    setItemPadding(viewHolder.layout, position);
    setItemSize(viewHolder.iconCard);
    final String localPath = member.getLocalPath();
    if (TextUtils.isEmpty(localPath)) {
      ImageLoader.getInstance().displayImage(member.getDownloadUrl(), viewHolder.icon, displayOptions);
    } else {
      // Cancels any pending URL load for this recycled view, which would otherwise overwrite the
      // local bitmap when it completes.
      ImageLoader.getInstance().cancelDisplayTask(viewHolder.icon);
      final Bitmap bitmap = BitmapFactory.decodeFile(localPath);
      if (bitmap != null) {
        viewHolder.icon.setImageBitmap(bitmap);
      } else {
        // A local path that no longer decodes shows the placeholder without falling back to the
        // URL.
        viewHolder.icon.setImageResource(R.drawable.time_line_photo_list_default);
      }
    }
    viewHolder.layout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (itemClickListener != null) {
          // Passes the icon rather than the whole card so it can act as the shared element;
          // position is the value captured at bind time.
          itemClickListener.onItemClick(viewHolder.icon,position);
        }
      }
    });
    viewHolder.nameText.setText(member.getName());
  }

  // Two-column grid: wider outer padding, narrower padding between columns
  private void setItemPadding(RelativeLayout layout, int position) {
    if (position % 2 == 0) {
      // Even positions form the left column, with 10 dp on the outer edge and 5 dp toward the
      // middle; odd positions mirror this.
      layout.setPadding(ScreenUtils.dp2px(context, 10), 0, ScreenUtils.dp2px(context, 5), 0);
    } else {
      layout.setPadding(ScreenUtils.dp2px(context, 5), 0, ScreenUtils.dp2px(context, 10), 0);
    }
  }

  private void setItemSize(View icon) {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon.getLayoutParams();
    params.height
        = params.width = context.getResources().getDisplayMetrics().widthPixels / 2 - ScreenUtils.dp2px(context, 15);
    icon.setLayoutParams(params);
  }

  @Override public int getItemCount() {
    // A null list counts as empty.
    return members == null ? 0 : members.size();
  }

  public void appendMembers(List<FamilyMember.MembersBean> members2) {
    // Writes into the list given to the constructor, which the caller may still hold.
    members.addAll(members2);
  }

  public void clearMembers() {
    members.clear();
  }

  public void replaceMembers(List<FamilyMember.MembersBean> members2) {
    // Skips null and the adapter's own list, since clearing that list first would empty the source
    // before it is copied.
    if (members2 != null && members2 != members) {
      clearMembers();
      appendMembers(members2);
    }
  }

  private DisplayImageOptions createDisplayOptions() {
    return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.time_line_photo_list_default)
        .showImageForEmptyUri(R.drawable.time_line_photo_list_default)
        .showImageOnFail(R.drawable.time_line_photo_list_default)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(4))
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .build();
  }

  static class FamilyViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView nameText;
    RelativeLayout layout;
    CardView iconCard;

    public FamilyViewHolder(View itemView) {
      super(itemView);
      bindViews(itemView);
    }

    private void bindViews(View view) {
      icon = (ImageView) view.findViewById(R.id.family_icon);
      nameText = (TextView) view.findViewById(R.id.family_name);
      layout = (RelativeLayout) view.findViewById(R.id.family_layout);
      iconCard = (CardView) view.findViewById(R.id.icon_card);
    }
  }

  interface OnItemClickListener {
    void onItemClick(View v,int position);
  }

}
