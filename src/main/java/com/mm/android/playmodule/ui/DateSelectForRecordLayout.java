/*
 * Row of day-navigation controls for a recording list: previous day, next day, the date label and
 * a query-all button. Each tap is mapped to an integer code from 1001 to 1004 and reported to the
 * ToolBarListener together with this layout. getViewById maps the same codes back to the views so
 * callers can change them.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.playmodule.R;

/**
 * 查询录像列表时，前一天与后一天按钮，日期显示控件以及全部录像按钮。
 */
public class DateSelectForRecordLayout extends LinearLayout implements View.OnClickListener {

    private ImageView lastDayView;
    private ImageView nextDayView;
    private TextView dateView;
    private TextView queryAllView;
    private ToolBarListener toolbarListener;

    public DateSelectForRecordLayout(Context context) {
        super(context);
        initView(context);
    }

    public DateSelectForRecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DateSelectForRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this after super, so the children exist and are wired to this click
     * handler once per instance.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_module_date_select_for_record, this);
        lastDayView = (ImageView) findViewById(R.id.iv_last_day_record_video);
        nextDayView = (ImageView) findViewById(R.id.iv_next_day_record_video);
        dateView = (TextView) findViewById(R.id.tv_date);
        queryAllView = (TextView) findViewById(R.id.tv_query_all_record);
        lastDayView.setOnClickListener(this);
        nextDayView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        queryAllView.setOnClickListener(this);
    }

    /**
     * 设置工具条监听事件
     *
     * @param toolbarListener 工具条的监听事件
     */
    public void setToolbarListener(ToolBarListener toolbarListener) {
        this.toolbarListener = toolbarListener;
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while no listener is set.
        if (this.toolbarListener == null) {
            return;
        }
        // -1 marks a view outside the code table; such taps are not reported.
        int code = -1;
        int viewId = v.getId();
        if (viewId == R.id.iv_last_day_record_video) {
            code = 1001;
        } else if (viewId == R.id.iv_next_day_record_video) {
            code = 1002;
        } else if (viewId == R.id.tv_date) {
            code = 1003;
        } else if (viewId == R.id.tv_query_all_record) {
            code = 1004;
        }
        if (code != -1) {
            this.toolbarListener.onToolBarClick(this, code);
        }
    }

    /**
     * 根据代号获取对应的视图
     *
     * @param code 不同的图标的代号
     * @return 不同图标封装的视图
     */
    public View getViewById(int code) {
        // Codes other than 1001 to 1004 throw NullPointerException rather than returning null, so
        // callers must use a code from onClick's table.
        View view;
        switch (code) {

            case 1001:
                view = lastDayView;
                break;
            case 1002:
                view = nextDayView;
                break;
            case 1003:
                view = dateView;
                break;
            case 1004:
                view = queryAllView;
                break;
            default:
                throw new NullPointerException("no id for view");
        }
        return view;
    }
}
