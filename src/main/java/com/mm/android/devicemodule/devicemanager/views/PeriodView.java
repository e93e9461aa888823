/*
 * Shows the seven weekdays as a horizontal row of square toggle buttons and keeps a list of the
 * days the user has selected. The enum values fill a fixed list that drives the adapter. The
 * selection list is replaced through setSelectedPeriods and then changed in place by item clicks.
 * Each click toggles one day and asks the last-item listener before the selection can become
 * empty. It then notifies the change and click listeners with the same live list and rebinds every
 * row so the selected state is redrawn.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PeriodView extends RelativeLayout {
    /**
     * Horizontal gap in pixels on each side of every day button, derived from 5dp at the current
     * screen density.
     */
    private int margin;
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Fixed display order of the row, Monday through Sunday; adapter positions index into it.
     */
    private List<Period> periods;
    /**
     * Selection shared with callers and edited in place by clicks, in click order rather than
     * weekday order; it must not be null because bindItem calls contains on it.
     */
    private List<Period> selectedPeriods;
    private PeriodAdapter adapter;
    private PeriodChangeListener periodChangeListener;
    private OnItemClickListener onItemClickListener;
    private LastItemCancelListener lastItemCancelListener;


    public PeriodView(Context context) {
        this(context, null);
    }

    public PeriodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeriodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.margin = UiUtils.dp2px(this.context, 5.0f);
        periods = new ArrayList<Period>();
        selectedPeriods = new ArrayList<Period>();
        Collections.addAll(periods, Period.values());
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.widget_period_view, this, true).findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new PeriodAdapter();
        // Attaching the adapter 50 ms later gives the list time to be laid out, because
        // createPeriodViewHolder sizes each button from the RecyclerView's width and height, which
        // read as zero before layout.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAdapter(adapter);
            }
        }, 50);
    }

    public void setPeriodChangeListener(PeriodChangeListener periodChangeListener) {
        this.periodChangeListener = periodChangeListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setLastItemCancelListener(LastItemCancelListener lastItemCancelListener) {
        this.lastItemCancelListener = lastItemCancelListener;
    }

    /**
     * The caller's list itself becomes the live selection, so later clicks change that same list;
     * the adapter exists from construction, so this can be called right after creating the view.
     */
    public void setSelectedPeriods(List<Period> selectedPeriods) {
        this.selectedPeriods = selectedPeriods;
        adapter.notifyDataSetChanged();
    }

    public List<Period> getSelectedPeriods() {
        return this.selectedPeriods;
    }

    public static enum Period {
        MON, TUE, WED, THU, FRI, SAT, SUN
    }

    public interface PeriodChangeListener {
        void onPeriodChanged(List<Period> selectedPeriods);
    }

    public interface OnItemClickListener {
        void onItemClick(Period period);
    }

    /**
     * Asked only when the user taps the single remaining selected day; returning false keeps it
     * selected and suppresses every callback for that tap.
     */
    public interface LastItemCancelListener {
        boolean canCancel(Period period);
    }

    private class PeriodAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            bindItem((PeriodViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPeriodViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return periods.size();
        }

        /**
         * Each button is a square whose side fits seven buttons plus their side margins into the
         * list width, capped at the list height. For example, width 700 px and margin 10 px give
         * (700 - 7*2*10) / 7 = 80, and a height of 60 px then caps the side at 60.
         */
        public PeriodViewHolder createPeriodViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.widget_item_period_view, parent, false);
            final PeriodViewHolder holder = new PeriodViewHolder(itemView);
            int recyclerWidth = recyclerView.getWidth();
            int height = recyclerView.getHeight();
            int itemSize7 = (recyclerWidth - (periods.size() * 2 * margin)) / periods.size();//放在7个item的情况下
            int itemSize = itemSize7 > height ? height : itemSize7;//不超过列表高度
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
            layoutParams.setMargins(margin, 0, margin, 0);
            holder.getLabel().setLayoutParams(layoutParams);
            holder.getLabel().setBackgroundResource(R.drawable.period_setting_btn_selector);
            return holder;
        }

        public void bindItem(final PeriodViewHolder holder, int position) {
            Period p = periods.get(position);
            String text;
            // Maps each day to its localized label; the default branch is not reached by the seven
            // current values and falls back to the Sunday label.
            switch (p) {
                case MON:
                    text = context.getResources().getString(R.string.device_manager_mon);
                    break;
                case TUE:
                    text = context.getResources().getString(R.string.device_manager_tue);
                    break;
                case WED:
                    text = context.getResources().getString(R.string.device_manager_wed);
                    break;
                case THU:
                    text = context.getResources().getString(R.string.device_manager_thu);
                    break;
                case FRI:
                    text = context.getResources().getString(R.string.device_manager_fri);
                    break;
                case SAT:
                    text = context.getResources().getString(R.string.device_manager_sat);
                    break;
                case SUN:
                    text = context.getResources().getString(R.string.device_manager_sun);
                    break;
                default:
                    text = context.getResources().getString(R.string.device_manager_sun);
            }
            holder.getLabel().setText(text);
            // Label and row both get the selected state so selector backgrounds on either reflect
            // it; the else branch matters because recycled holders keep the state of their
            // previous day.
            if (selectedPeriods.contains(periods.get(position))) {
                holder.getLabel().setSelected(true);
                holder.itemView.setSelected(true);
            } else {
                holder.getLabel().setSelected(false);
                holder.itemView.setSelected(false);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, and a
                    // holder with no current position, such as one being removed, ignores the tap.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Period period = periods.get(adapterPosition);
                    if (selectedPeriods.contains(period)) {
                        // When no LastItemCancelListener is set, the last selected day is removed
                        // outright, leaving an empty selection.
                        if (selectedPeriods.size() == 1) {
                            if (lastItemCancelListener != null) {
                                if (!lastItemCancelListener.canCancel(period)) {
                                    return;
                                }
                            }
                        }
                        selectedPeriods.remove(period);
                    } else {
                        // A day is only added when absent, so clicks never put it in the list
                        // twice.
                        selectedPeriods.add(period);
                    }
                    if (periodChangeListener != null) {
                        periodChangeListener.onPeriodChanged(selectedPeriods);
                    }
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(period);
                    }
                    // A full rebind rather than a single-item change, since the listeners were
                    // handed the shared list and may have changed other entries.
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    class PeriodViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        PeriodViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Finds the label view on first use and caches it for later binds.
         */
        private TextView getLabel() {
            if (label == null) {
                label = (TextView) itemView.findViewById(R.id.period_view_item);
            }
            return label;
        }
    }
}
