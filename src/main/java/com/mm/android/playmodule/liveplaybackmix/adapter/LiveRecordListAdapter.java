/*
 * Backs a RecyclerView of recording thumbnails and adds two synthetic entries to the caller's
 * records: an id -2 header with a label view and an id -3 footer with a "more" control. The header
 * is added only when the first record is not RecordInfo.RecordType.DeviceLocal. setRecords
 * rebuilds the list and finds the previously selected entry again by id. bindRecordViewHolder
 * chooses one of three layouts from the record id and loads cover images through Universal Image
 * Loader with a decoder that receives the password. The URL and password last used are kept as
 * view tags, so rebinding reloads an image only when one of them changed. Click handlers are
 * attached once per holder; they read the bound position from a view tag and forward it to one
 * listener.
 */
package com.mm.android.playmodule.liveplaybackmix.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LiveRecordListAdapter extends RecyclerView.Adapter<LiveRecordListAdapter.RecordViewHolder> {

    /**
     * The first thumbnail view a holder creates is stored here; clear() resets it to null, so the
     * next holder created sets it again.
     */
    private static ImageView sharedThumbView;

    /**
     * Guards the clear-and-refill of records in setRecords, so the list is never seen half rebuilt
     * under this lock.
     */
    private final Object lock=new Object();
    /**
     * Index into records, header and footer included, of the selected entry, or -1 for none;
     * setRecords is the only method that recomputes it.
     */
    private int selectedPosition =-1;
    private final List<RecordInfo> records= new ArrayList<>();
    private OnRecordItemClickListener itemClickListener;

    private DisplayImageOptions displayOptions;//封面图显示效果选项
    private String password;//ipc加密码
    private final int tagPositionKey = R.id.play_module_item_position;
    private final int tagUrlKey = R.id.play_module_image_url;
    private final int tagPasswordKey = R.id.play_module_password;//图片加载重用字段
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * One Date is reused by formatTime so that binding a row does not allocate a new one.
     */
    private final Date reusableDate = new Date(0L);

    @Override
    public LiveRecordListAdapter.RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecordViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(LiveRecordListAdapter.RecordViewHolder holder, int position) {
        bindRecordViewHolder(holder,position);
    }

    public LiveRecordListAdapter(List<RecordInfo> records) {
        setRecords(records);
    }

    //设置显示目标封面图片效果
    private DisplayImageOptions getDisplayOptions(){
        // Built lazily on first use and then shared by all rows; every placeholder (loading, empty
        // URI, failure) uses the same locked cover.
        if(displayOptions==null)
        {
            displayOptions= new DisplayImageOptions
                    .Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.play_module_common_cover_locked_small)
                    .showImageForEmptyUri(R.drawable.play_module_common_cover_locked_small)
                    .showImageOnFail(R.drawable.play_module_common_cover_locked_small)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return displayOptions;
    }

    //添加图片头部View对象
    private void addHeaderItem(){
        RecordInfo headerRecord = new RecordInfo();
        // The id -2 marks the header for bindRecordViewHolder and the click handlers.
        headerRecord.setId(-2);
        this.records.add(0,headerRecord);
    }

    //添加图片尾部view对象
    private void addFooterItem(){
        // An empty list gets no footer, so clearing the data leaves zero rows rather than a lone
        // "more" entry.
        if(this.records==null || this.records.size()<=0){
            return;
        }
        RecordInfo footerRecord = new RecordInfo();
        footerRecord.setId(-3);
        this.records.add(footerRecord);
    }

    //设置图片列表，录像录像列表（设为访问设备sd卡录像则在第二步设备列表设备参数中获得没有今日速览），添加头尾view
    public void setRecords(List<RecordInfo> records) {
        if(records == null){
            return;
        }

        // An empty list, or one from device-local storage, is copied as given without a header;
        // the selection is left untouched in this branch.
        if(records.isEmpty() || records.get(0).getType() == RecordInfo.RecordType.DeviceLocal){
            //访问设备sd卡的录像，没有今日速览
            synchronized (this.lock){
                this.records.clear();
                this.records.addAll(records);
            }
        }else{
            //non-DeviceLocal
            long lastSelectedId = -100L;
            // The selected entry's id is saved before the list is replaced; -100 is used when
            // nothing valid is selected.
            if(selectedPosition<this.records.size() && selectedPosition>=0){
                lastSelectedId = this.records.get(selectedPosition).getId();
            }
            synchronized (this.lock){
                this.records.clear();
                this.records.addAll(records);
                addHeaderItem();
            }

            //边策略修改图片列表中当前播放图片位置（依据ID的列表查找）
            selectedPosition = -1;
            // Every entry is scanned and the last id match wins. Example: the old list [header,
            // A(5), B(7)] with selection 2 saves id 7; the new list [header, C(9), B(7)] sets the
            // selection to 2 again.
            for(RecordInfo r: this.records){
                if(lastSelectedId == r.getId()){
                    selectedPosition = this.records.indexOf(r);
                }
            }
        }
        //添加尾部“更多”view对象
        addFooterItem();
    }

    //图片列表视图清空函数
    public void clear() {
        // Only drops the data and the static view reference; callers must notify the adapter
        // themselves.
        this.records.clear();
        sharedThumbView = null;
    }


    //设置录像列表项目点击监听函数
    public void setOnItemClickListener(OnRecordItemClickListener l) {
        itemClickListener = l;
    }

    //获取图片列表项目个数
    @Override
    public int getItemCount() {
        return records==null ? 0 : records.size();
    }

    public interface OnRecordItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Height is 75dp and width is height * 16 / 9 in pixels; a 150px height gives 2400 / 9 =
     * 266px.
     */
    public LiveRecordListAdapter.RecordViewHolder createRecordViewHolder(final ViewGroup viewGroup, final int type){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        layoutParams.height = UiUtils.dp2px(viewGroup.getContext(), 75f);
        layoutParams.width = (layoutParams.height*16)/9;//宽度与高度比例16：9

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.play_module_live_preview_record_item, null);

        RecordViewHolder holder = new RecordViewHolder(view);

        view.setLayoutParams(layoutParams);

        holder.thumbView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The handler is created once per holder, so the position comes from the tag set
                // in bindRecordViewHolder. Any record whose id is not -1 reports a click.
                if (records != null && records.size() > type
                        && records.get((Integer)v.getTag(tagPositionKey)) != null
                        && records.get((Integer)v.getTag(tagPositionKey)).getId() != -1) {
                    if (itemClickListener != null && v.getTag(tagPositionKey) != null) {
                        itemClickListener.onItemClick(v, (Integer)v.getTag(tagPositionKey));
                    }
                }
            }
        });

        holder.speedText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label view exists only on the header, so this handler reports only the id -2
                // entry.
                if (records != null && records.size() > type
                        && records.get((Integer)v.getTag(tagPositionKey)) != null
                        && records.get((Integer)v.getTag(tagPositionKey)).getId() == -2) {
                    if (itemClickListener != null && v.getTag(tagPositionKey) != null) {
                        itemClickListener.onItemClick(v, (Integer)v.getTag(tagPositionKey));
                    }
                }
            }
        });

        ((View) holder.moreText.getParent()).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "more" container is shown only for the footer, and this handler reports only
                // the id -3 entry.
                if (records != null && records.size() > type
                        && records.get((Integer)v.getTag(tagPositionKey)) != null
                        && records.get((Integer)v.getTag(tagPositionKey)).getId() == -3) {
                    if (itemClickListener != null && v.getTag(tagPositionKey) != null) {
                        itemClickListener.onItemClick(v, (Integer)v.getTag(tagPositionKey));
                    }
                }

            }
        });
        return holder;
    }

    public void setPassword(String password) {
        // With no records the password is reset to null, so the next list starts without one until
        // setPassword is called again.
        if(records==null || records.size()==0)
        {
            this.password = null;
            return;
        }
        // The new value reaches the images only on the next bind, when isPasswordChanged sees a
        // tag that differs.
        this.password = resolvePassword(password);
    }

    private String resolvePassword(String password){
        String floatPassword = ProviderFactory.getDeviceProvider().getPassword(password);
        // The device provider may map the given password to another one; an empty result falls
        // back to the value passed in.
        return TextUtils.isEmpty(floatPassword) ? password : floatPassword;
    }

    public RecordInfo getRecord(int position) {
        // Returns null for negative or past-the-end positions instead of throwing.
        if(position< 0 ||  records== null
                || position >= records.size() || records.size()==0)
        {
            return null;
        }
        return records.get(position);
    }

    //图片视图显示和选择状态的改变
    public void bindRecordViewHolder(RecordViewHolder holder, int position) {
        if(records!= null && position < records.size()){
            //判断是否是当前选中的目标
            if(position == selectedPosition){
                //选中
                holder.thumbView.setSelected(true);
            }else{
                //未选中
                holder.thumbView.setSelected(false);
            }

            //将列表的当前位置保存到缩略图标签
            holder.thumbView.setTag(tagPositionKey,position);

            //更新目标项目
            RecordInfo record = records.get(position);
            // The header uses a fixed 80dp width instead of the 16:9 width, and it shows only the
            // label view.
            if(record.getId() == -2){//显示头部项目
                View parentView = (View) holder.thumbView.getParent();

                ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
                layoutParams.height = UiUtils.dp2px(parentView.getContext(), 75f);
                layoutParams.width = UiUtils.dp2px(parentView.getContext(), 80f);
                parentView.setLayoutParams(layoutParams);

                holder.timeText.setVisibility(View.GONE);
                holder.thumbView.setVisibility(View.GONE);
                holder.speedText.setVisibility(View.VISIBLE);
                ((View) holder.moreText.getParent()).setVisibility(View.GONE);
                holder.speedText.setTag(tagPositionKey,position);
            }else if(record.getId()== -3){
                ViewGroup.LayoutParams layoutParams = ((View)holder.thumbView.getParent()).getLayoutParams();
                layoutParams.height = UiUtils.dp2px(holder.thumbView.getContext(), 75f);
                layoutParams.width = (layoutParams.height * 16)/9;//尾部宽度与其它item一致
                holder.timeText.setVisibility(View.GONE);
                holder.thumbView.setVisibility(View.GONE);
                holder.speedText.setVisibility(View.GONE);
                ((View) holder.moreText.getParent()).setVisibility(View.VISIBLE);
                ((View) holder.moreText.getParent()).setTag(tagPositionKey,position);
            }else{//显示图片信息
                holder.speedText.setVisibility(View.GONE);
                ((View) holder.moreText.getParent()).setVisibility(View.GONE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.thumbView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = ((View)holder.thumbView.getParent()).getLayoutParams();
                layoutParams.height = UiUtils.dp2px(holder.thumbView.getContext(), 75f);
                layoutParams.width = (layoutParams.height*16)/9;//图片高度 对应比例宽度

                // The time is formatted as HH:mm:ss in the default time zone of the device.
                holder.timeText.setText(formatTime(record.getStartTime()));
                String backgroudThumbUrl = record.getBackgroudThumbUrl();
                if(!TextUtils.isEmpty(backgroudThumbUrl)){
                    // A missing tag counts as changed. With a null password the stored password
                    // tag is null as well, so each bind of such a row starts a new load.
                    if(isUrlChanged(holder.thumbView,backgroudThumbUrl)
                            || isPasswordChanged(holder.thumbView,password))//设备密码有传入重新复制给重用字段
                    {
                        // The tags are stored before the load starts, so a rebind with the same
                        // URL and password skips it.
                        holder.thumbView.setTag(tagUrlKey, backgroudThumbUrl);
                        holder.thumbView.setTag(tagPasswordKey,password);
                        ImageLoader.getInstance().displayImage(backgroudThumbUrl, new ImageViewAware(holder.thumbView),
                                getDisplayOptions(), new FileImageDecoderImpl(FileImageDecoderImpl.passThrough(password),record.getDeviceSnCode(),null));
                    }
                }else{
                    // The tags are cleared along with the image, so a URL that arrives later is
                    // always treated as changed.
                    holder.thumbView.setTag(tagUrlKey, null);
                    holder.thumbView.setTag(tagPasswordKey, null);
                    holder.thumbView.setImageResource(R.drawable.play_module_common_defaultcover_small);
                }
            }
        }
    }

    //判断传入当前的与之前使用的图片URL是否一致
    private boolean isUrlChanged(ImageView thumbView, String url) {
        Object urlTag = thumbView.getTag(tagUrlKey);
        if(urlTag == null){
            return true;
        }
        return  !TextUtils.equals(url,(String)urlTag);
    }

    //判断传入当前的与之前使用的密码一致性
    private boolean isPasswordChanged(ImageView thumbView, String password) {
        Object passwordTag = thumbView.getTag(tagPasswordKey);
        if(passwordTag == null){
            return true;
        }
        return  !TextUtils.equals((String)passwordTag,password);
    }

    //将long的时间转成string
    private String formatTime(long time) {
        // SimpleDateFormat is not synchronized, and the shared Date is changed here, so calls must
        // stay on one thread.
        reusableDate.setTime(time);
        return timeFormat.format(reusableDate);
    }


    static class RecordViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout rootLayout;//此布局无需使用
        final TextView speedText;
        final TextView timeText;
        final ImageView thumbView;
        final TextView moreText;


        public RecordViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_layout);
            speedText = (TextView) itemView.findViewById(R.id.tv_today_speed);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_thumb);
            moreText = (TextView) itemView.findViewById(R.id.tv_get_more);
            // Only the first holder created since the last clear() is recorded.
            if (sharedThumbView == null) {
                sharedThumbView = thumbView;
            }
        }
    }
}
