/*
 * Shows a dismissable popup listing channels read from the channel cache provider and reports the
 * chosen channel's uuid to a listener. One `channels` list is shared by the background loaders and
 * the adapter. Loading runs on `TaskExecutor` and ends by posting a refresh event. It never
 * touches the adapter itself. `refreshAdapter` is what copies the list into the adapter and
 * redraws it. A tap on a row, or anywhere outside the list area, closes the popup.
 */
package com.mm.android.playmodule.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mm.android.mobilecommon.base.TaskExecutor;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.eventbus.event.event.DataMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.popupwindow.CustomPopupWindow;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.adapter.ChannelSelectAdapter;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChannelListPopupWindow extends CustomPopupWindow {

    private LinearLayout channelListLayout;
    private ListView channelListView;
    private ChannelSelectAdapter channelAdapter;
    private List<UniChannelInfo> channels = new ArrayList<>();
    /**
     * Stays null until `setOnChannelSelectListener` is called. Row taps still dismiss the popup
     * without it.
     */
    private OnChannelSelectListener channelSelectListener;

    public ChannelListPopupWindow(Context context, int width, int height) {
        super(context, width, height);
        // Inflates with the application context from the provider, not with the context passed in.
        // The passed context is used only for resources and the adapter.
        final View view = LayoutInflater.from(ProviderFactory.getAPPProvider().getAppContext()).inflate(R.layout.play_module_fragment_media_channel_list, null);
        setContentView(view);
        // The load is queued before `initViews` runs, so the task may fill `channels` before or
        // after the adapter is built. Both use the same list object, so the contents end up in one
        // place either way.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadChannels();
                EventBus.getDefault().post(new DataMessageEvent("event_message_refresh_channel_list"));
            }
        });
        initViews(view, context.getApplicationContext());
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        // An empty background drawable together with outside-touchable lets a touch outside the
        // content close the popup.
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Unlike `reloadChannels`, this reloads only when the list is still empty. A popup that
     * already has channels keeps them and posts no event. The `context` argument is not used.
     */
    public void loadChannelsIfEmpty(final Context context){
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (channels == null || channels.size() <= 0) {
                    loadChannels();
                    EventBus.getDefault().post(new DataMessageEvent("event_message_refresh_channel_list"));
                }
            }
        });
    }


    private void initViews(View view, final Context context) {
        // A tap anywhere on the root view closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        channelListLayout = (LinearLayout) view.findViewById(R.id.channel_list_layout);
        // This empty listener consumes taps on the list area, so they don't reach the root's
        // dismiss handler.
        channelListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        channelListView = (ListView) view.findViewById(R.id.channel_list);
        channelListView.setDivider(new ColorDrawable());
        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item may be null, so the listener is called only when both the item and the
                // listener exist. The popup is dismissed in every case.
                UniChannelInfo channelInfo = channelAdapter.getItem(position);
                if(channelSelectListener != null && channelInfo!= null){
                    channelSelectListener.onChannelSelected(channelInfo.getUuid());
                }
                dismiss();
            }
        });
        // This resource divider replaces the blank one set above, with a height of one pixel.
        channelListView.setDivider(context.getResources().getDrawable(R.drawable.play_module_message_list_item_divider));
        channelListView.setDividerHeight(1);
        if (channels == null) {
            channels = new ArrayList<>();
        }
        // The adapter is created from the same `channels` reference that `loadChannels` later
        // clears and refills.
        channelAdapter = new ChannelSelectAdapter(R.layout.play_module_media_selector_channel_item, channels, context);
        channelListView.setAdapter(channelAdapter);
    }

    /**
     * Runs on an executor thread when called from this class. If `listChannels` throws
     * `BusinessException`, the exception is caught before `clear`, so the previous contents stay
     * as they were.
     */
    private void loadChannels() {
        try {
            List<UniChannelInfo> cahnelList = ProviderFactory.getDHOldChannelCacheProvider().listChannels();
            // The list is cleared before the cached channels are added, so a reload replaces what
            // is already in the list.
            channels.clear();
            channels.addAll(cahnelList);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    public void setOnChannelSelectListener(OnChannelSelectListener listener) {
        this.channelSelectListener = listener;
    }

    /**
     * The cast requires the parent of `channel_list_layout` to be a `LinearLayout`. `update()`
     * makes a popup that is already showing pick up the new size and gravity.
     */
    public void setLayoutSize(int width, int height, int gravity) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) channelListLayout.getLayoutParams();
        params.width = width;
        params.height = height;
        params.gravity = gravity;

        channelListLayout.setLayoutParams(params);
        this.update();
    }

    /**
     * Gives callers the adapter that is bound to the list view.
     */
    public ChannelSelectAdapter getAdapter() {
        return channelAdapter;
    }

    /**
     * Always reloads, even when channels are already present, and then posts the same refresh
     * event.
     */
    public void reloadChannels(final Context context) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadChannels();
                EventBus.getDefault().post(new DataMessageEvent("event_message_refresh_channel_list"));
            }
        });
    }

    /**
     * This touches the adapter and `ListView`, so it must run on the main thread. The lock on
     * `this` keeps two refreshes from interleaving. After the constructor the adapter already
     * exists, so the null branch only covers it being missing.
     */
    public void refreshAdapter(Context context) {
        synchronized (this) {
            if (channelAdapter == null) {
                channelAdapter = new ChannelSelectAdapter(R.layout.play_module_media_selector_channel_item, channels, context);
                channelListView.setAdapter(channelAdapter);
            }
            // An adapter that already holds rows has them replaced. An empty one is filled with
            // `addItems`. Either way the result is the current contents of `channels`.
            if (channelAdapter.getCount() > 0) {
                channelAdapter.replaceItems(channels);
            } else {
                channelAdapter.addItems(channels);
            }

            channelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the uuid of the tapped channel, not its position.
     */
    public interface OnChannelSelectListener {
        void onChannelSelected(String channelId);
    }
}
