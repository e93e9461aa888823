/*
 * Renders each RemindPlanInfo as a swipeable row showing a begin-to-end time string and a summary
 * of its repeat days, and hides the cam_name_sub view whenever the row is swiped open. The open
 * state is applied in two places: bindItem sets the view from isItemOpen when the row is bound,
 * and the CamNameSwipeListener attached to the row updates it as the user swipes. One swipeEnabled
 * flag covers all rows, both for isSwipeEnabled and for enabling the swipe layout and edit view
 * during binding. formatRepeatWeek is static and needs only a Context, so it can be called without
 * an adapter.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.entity.RemindPlanInfo;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.swipe.SwipeLayout;

import java.util.List;

public class RemindPlanAdapter extends SwipeItemAdapter<RemindPlanInfo> {

    /**
     * Applies to every row; setSwipeEnabled only stores it, so rows already bound keep their old
     * enabled state until they are bound again.
     */
    private boolean swipeEnabled = true;

    public RemindPlanAdapter(int layoutResId, List<RemindPlanInfo> data, Context context,OnItemChildClickListener listener) {
        super(layoutResId, data, context,listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }
    
    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id regardless of position.
        return R.id.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        return swipeEnabled;
    }

    @Override
    public void bindItem(ViewHolder helper, RemindPlanInfo item, int position, ViewGroup motherView) {
        
        // The row view may have been shown for another position, so the edit view's visibility is
        // set from this position's open state on every bind instead of relying on what the
        // listener last did.
        if (isItemOpen(position)) {
            helper.findView(R.id.cam_name_sub).setVisibility(View.GONE);
        }else{
            helper.findView(R.id.cam_name_sub).setVisibility(View.VISIBLE);
        }

        RemindPlanInfo mDatas = getItem(position);
        TextView mStartText = (TextView) helper.findView(R.id.tv_remind_time);
        TextView mWeekText = (TextView) helper.findView(R.id.tv_remind_period);
        TextView editView = (TextView) helper.findView(R.id.cam_name_sub);
        final SwipeLayout swipe = (SwipeLayout) helper.findView(R.id.swipe);
        
        
        UiUtils.setGroupEnabled(swipeEnabled, swipe, editView);
        swipe.addSwipeListener(new CamNameSwipeListener(helper));

        // Each hour and minute is zero-padded to two digits, so hour 7 and minute 5 become "07",
        // the colon piece, then "05".
        String timeBegin = String.format("%02d", mDatas.getBeginHour()) + editView.getResources().getString(R.string.string_piece_colon)
                + String.format("%02d", mDatas.getBeginMinute());

        String timeEnd = String.format("%02d", mDatas.getEndHour()) + editView.getResources().getString(R.string.string_piece_colon)
                + String.format("%02d", mDatas.getEndMinute());

        String time = timeBegin + " ~ ";

        // an end not after the begin falls on the next day
        if ((mDatas.getBeginHour() > mDatas.getEndHour())
                || ((mDatas.getBeginHour() == mDatas.getEndHour()) && (mDatas.getBeginMinute() >= mDatas.getEndMinute()))) {
            // For example, begin 22:30 and end 06:00 yields "22:30 ~ ", then the next-day label,
            // then "06:00"; equal begin and end times, such as 08:00 to 08:00, also take the
            // label.
            timeEnd = mStartText.getResources().getString(R.string.ap_linkage_next_day) + timeEnd;
        }

        time += timeEnd;

        mStartText.setText(time);
        
        mWeekText.setText(formatRepeatWeek(context, mDatas.getRepeatWeek()));
    }

    /**
     * Expects seven entries, index 0 for Monday through 6 for Sunday, matching the order of res;
     * the result is a no-days label, an every-day label, a collapsed workday or weekend form, or
     * the plain list of day names each followed by a space.
     */
    public static String formatRepeatWeek(Context context, boolean[] repeatWeek) {
        int res[] = { R.string.ap_manager_monday_value, R.string.ap_manager_tuesday_value, R.string.ap_manager_wednesday_value,
                R.string.ap_manager_thursday_value, R.string.ap_manager_friday_value, R.string.ap_manager_saturday_value,
                R.string.ap_manager_sunday_value };

        int count = 0;
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < repeatWeek.length; i++) {
            if (repeatWeek[i]) {
                sb.append(context.getResources().getString(res[i])).append(" ");
                count++;
            }
        }

        // Checked in this order: none set, all set, then the partial cases below, where the
        // workday check runs last and overrides the weekend form.
        if (count == 0)
            sb = new StringBuffer(context.getResources().getString(R.string.ap_manager_no_value));
        else if (count == repeatWeek.length) {
            sb = new StringBuffer(context.getResources().getString(R.string.ap_manager_everyday_value));
        } else {
            // With Saturday and Sunday both set, only the Monday to Friday names are listed and
            // the weekend label replaces the two day names, so Monday, Wednesday, Saturday and
            // Sunday gives "Monday Wednesday " plus the weekend label.
            if (repeatWeek[5] && repeatWeek[6]) {
                sb = new StringBuffer("");
                for (int i = 0; i < 5; ++i) {
                    if (repeatWeek[i]) {
                        sb.append(context.getResources().getString(res[i])).append(" ");
                    }
                }
                sb.append(context.getResources().getString(R.string.ap_manager_weekend_value));
            }

            // All five weekdays set while count is below seven means at most one of Saturday or
            // Sunday is set, so Monday to Saturday gives the workday label, a space and Saturday's
            // name.
            if (repeatWeek[0] && repeatWeek[1] && repeatWeek[2] && repeatWeek[3] && repeatWeek[4]) {
                sb = new StringBuffer(context.getResources().getString(R.string.ap_manager_workday_value));
                if (repeatWeek[5]) {
                    sb.append(" ").append(context.getResources().getString(res[5]));
                } else if (repeatWeek[6]) {
                    sb.append(" ").append(context.getResources().getString(res[6]));
                }
            }
        }

        // In the plain case the trailing space stays, so Monday and Thursday gives "Monday
        // Thursday ".
        return sb.toString();
    }

    /**
     * Keeps the row's ViewHolder so swipe callbacks reach the cam_name_sub view of that row; being
     * static, it holds no reference to the adapter.
     */
    static class CamNameSwipeListener implements SwipeLayout.SwipeListener {

        ViewHolder viewHolder;

        public CamNameSwipeListener(ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        /**
         * onStartOpen and onOpen hide the edit view, while onStartClose and onClose show it again.
         */
        @Override
        public void onStartOpen(SwipeLayout layout) {
            viewHolder.findView(R.id.cam_name_sub).setVisibility(View.GONE);
        }

        /**
         * Only open and close transitions matter here; release and edge updates need no action.
         */
        @Override
        public void onHandRelease(SwipeLayout layout, float leftOffset, float rightOffset) {

        }

        @Override
        public void onUpdate(SwipeLayout layout, int oldEdge, int newEdge) {

        }

        @Override
        public void onOpen(SwipeLayout layout) {
            viewHolder.findView(R.id.cam_name_sub).setVisibility(View.GONE);
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
            viewHolder.findView(R.id.cam_name_sub).setVisibility(View.VISIBLE);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            viewHolder.findView(R.id.cam_name_sub).setVisibility(View.VISIBLE);
        }

    }
}
