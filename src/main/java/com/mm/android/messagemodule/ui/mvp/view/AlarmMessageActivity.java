/*
 * Activity that shows a channel's alarm messages one day per page. A MessageDateView lists the
 * dates, and picking one sets the adapter's date and moves a non-swipeable ViewPager to the same
 * index. Edit mode is toggled by the right title button or the back key. It swaps the date strip
 * for a delete/mark menu and turns the back button into a select-all check. The activity talks to
 * the pages only through EventBus DataMessageEvents: it posts edit mode, select-all, delete, mark
 * and a closing result, and reacts to selection counts, edit-mode permission, sweep visibility and
 * new-message refreshes.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageFragmentPagerAdapter;
import com.mm.android.messagemodule.ui.widget.MessageDateView;
import com.mm.android.messagemodule.ui.widget.ViewPagerNoCache;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.event.DataMessageEvent;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;
import com.mm.android.mobilecommon.utils.ViewStateUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlarmMessageActivity extends BaseMvpFragmentActivity
        implements View.OnClickListener, MessageDateView.DayChangeListener {
    /**
     * Shown as the title and passed to the pager adapter; reloaded on each new intent.
     */
    protected String channelName;
    protected TextView titleText;
    protected Button backButton;
    protected Button rightButton;
    protected View centerLayout;
    protected View menuLayout;
    protected View deleteButton;
    protected View markButton;
    protected ViewPagerNoCache viewPager;
    protected MessageDateView dateView;
    /**
     * Built in loadIntentData and attached in initViewPager, so intent data has to be loaded
     * before the views are initialised.
     */
    protected AlarmMessageFragmentPagerAdapter pagerAdapter;
    /**
     * Guards enterEditMode and exitEditMode so each runs its animations and events only on an
     * actual change of state.
     */
    protected boolean editMode = false;

    @Override
    protected void setLayout() {
        setContentView(R.layout.message_module_activity_alarm_message);
    }

    @Override
    protected void loadIntentData() {
        channelName = getIntent().getStringExtra("CHANNEL_NAME");
        String devSncode = getIntent().getStringExtra(AlarmMessageFragment.KEY_DEVICE_SNCODE);
        String channel = getIntent().getStringExtra(AlarmMessageFragment.KEY_CHANNEL);
        String devType = getIntent().getStringExtra("deviceType");
        // Missing extras arrive as null and are passed to the adapter unchanged.
        pagerAdapter = new AlarmMessageFragmentPagerAdapter(getSupportFragmentManager(), devSncode, channel, devType, channelName);
    }

    @Override
    protected void initViews() {
        initTitleBar();
        initMenu();
        initViewPager();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Only DataMessageEvents are handled, matched on their code string; any other code is
        // ignored.
        if (event instanceof DataMessageEvent) {
            boolean showSweep;
            switch (event.getCode()) {
                case "event_message_selectcount_change":
                    // A count above 0 enables delete and mark. A count below the total clears the
                    // select-all check. For example, 3 of 5 enables both and clears the check,
                    // while 5 of 5 enables both and leaves the check as it was.
                    boolean isSelected = ((DataMessageEvent) event).getCount() > 0;
                    if (((DataMessageEvent) event).getCount() < ((DataMessageEvent) event).getTotal()) {
                        setSelectAllState(false);
                    }
                    ViewStateUtils.setEnabled(isSelected, deleteButton, markButton);
                    break;
                case "event_message_exit_editmode":
                    // Passing false leaves edit mode without posting an editmode event back to the
                    // pages.
                    this.exitEditMode(false);
                    break;
                case "event_message_sweep_enable":
                    Bundle bundle = ((DataMessageEvent) event).getBundle();
                    if (bundle != null) {
                        // A bundle without "enable" reads false and hides the right button,
                        // keeping its space in the layout.
                        showSweep = bundle.getBoolean("enable");
                        rightButton.setVisibility(showSweep ? View.VISIBLE : View.INVISIBLE);
                    }
                    break;
                case "event_message_allow_editmode":
                    rightButton.setEnabled(true);
                    break;
                case "event_message_forbid_editmode":
                    rightButton.setEnabled(false);
                    break;
                case "event_message_new_alarm_message_refresh":
                    if (dateView != null) {
                        // The index returned by selectLast is not passed to selectDate here,
                        // unlike in initViewPager and onNewIntent.
                        dateView.selectLast();
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored so loadIntentData reads its extras. A fresh adapter is then
        // attached only if the views already exist, and the pager moves to the latest date.
        setIntent(intent);
        loadIntentData();
        if (dateView != null) {
            viewPager.setAdapter(pagerAdapter);
            selectDate(dateView.selectLast());
        }
        exitEditMode(true);
        titleText.setText(channelName);
    }

    @Override
    protected void onDestroy() {
        // Posted before super.onDestroy so listeners learn the alarm message screen is closing.
        EventBus.getDefault().post(new DataMessageEvent("event_message_alarm_message_result"));
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In edit mode the back key is always consumed. It leaves edit mode only when the
            // current page is an AlarmMessageFragment with items; otherwise nothing changes.
            if (editMode) {
                handleEditToggle();
                result = true;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    protected void initViewPager() {
        viewPager = (ViewPagerNoCache) findViewById(R.id.alarm_message_viewpager);
        dateView = (MessageDateView) findViewById(R.id.alarm_message_date_view);
        dateView.setDayChangeListener(this);
        // Swiping is disabled, so pages change only through date selection.
        viewPager.setScrollEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        // The latest date is selected first and its index drives the initial page.
        int latestIndex = dateView.selectLast();
        selectDate(latestIndex);
    }

    protected void initTitleBar() {
        backButton = (Button) findViewById(R.id.title_back);
        rightButton = (Button) findViewById(R.id.title_right_txt);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(channelName);

        centerLayout = findViewById(R.id.layout_center);
        centerLayout.setOnClickListener(this);
    }

    protected void initMenu() {
        menuLayout = findViewById(R.id.include_menu);
        deleteButton = findViewById(R.id.menu_delete_btn);
        deleteButton.setOnClickListener(this);

        markButton = findViewById(R.id.menu_mark_btn);
        markButton.setOnClickListener(this);
    }

    protected void handleEditToggle() {
        // The toggle acts only when the current page is an AlarmMessageFragment that has items;
        // empty or other pages leave edit mode as it is.
        BaseFragment fragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        if (fragment != null) {
            if (fragment instanceof AlarmMessageFragment) {
                boolean hasData = ((AlarmMessageFragment) fragment).hasItems();
                if (hasData) {
                    if (editMode) {
                        exitEditMode(true);
                    } else {
                        enterEditMode(true);
                    }
                }
            }
        }
    }

    protected void selectAll(View view) {
        Bundle data = new Bundle();
        // The new select-all state is the inverse of the button's current selected state. For
        // example, unselected leads to posting selectAll=true, setSelectAllState marking the back
        // button selected, and delete and mark being enabled.
        data.putBoolean("selectAll", !view.isSelected());
        EventBus.getDefault().post(new DataMessageEvent("event_message_select_all", data));
        setSelectAllState(!view.isSelected());
        view.setSelected(view.isSelected());
        ViewStateUtils.setEnabled(view.isSelected(), deleteButton, markButton);
    }

    protected void exitEditMode(boolean postEvent) {
        if (editMode) {
            editMode = false;
            updateBackButton(false, false);
            updateRightButton(editMode);
            // The slide-out animation is started on the menu before it is hidden, and the date
            // strip is shown again with its own slide-in.
            menuLayout.startAnimation(AnimationUtils.loadAnimation(menuLayout.getContext(), R.anim.abc_slide_out_bottom));
            menuLayout.setVisibility(View.GONE);
            dateView.setVisibility(View.VISIBLE);
            dateView.startAnimation(AnimationUtils.loadAnimation(menuLayout.getContext(), R.anim.message_module_date_view_slide_in));
            // Callers that act on a request from the pages pass false so the pages are not told
            // again.
            if (postEvent) {
                Bundle args = new Bundle();
                args.putBoolean("edit", editMode);
                EventBus.getDefault().post(new DataMessageEvent("event_message_editmode", args));
            }
        }
    }

    protected void enterEditMode(boolean postEvent) {
        if (!editMode) {
            editMode = true;
            updateBackButton(true, false);
            updateRightButton(editMode);
            menuLayout.setVisibility(View.VISIBLE);
            menuLayout.startAnimation(AnimationUtils.loadAnimation(menuLayout.getContext(), R.anim.abc_slide_in_bottom));
            // Delete and mark start disabled and are enabled only after a selection count event
            // reports at least one item.
            ViewStateUtils.setEnabled(false, deleteButton, markButton);
            dateView.setVisibility(View.GONE);
            dateView.startAnimation(AnimationUtils.loadAnimation(menuLayout.getContext(), R.anim.message_module_date_view_slide_out));
            if (postEvent) {
                Bundle args = new Bundle();
                args.putBoolean("edit", editMode);
                EventBus.getDefault().post(new DataMessageEvent("event_message_editmode", args));
            }
        }
    }

    protected void showDeleteMenu() {
        BaseFragment fragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        if (fragment != null) {
            if (fragment instanceof AlarmMessageFragment) {
                boolean hasData = ((AlarmMessageFragment) fragment).hasItems();
                if (hasData) {
                    // The menu has two entries, delete and cancel, with cancel offset by a top
                    // margin.
                    ArrayList<CommonMenu4Lc> menus = new ArrayList<>();
                    CommonMenu4Lc deleteMenu = new CommonMenu4Lc();
                    deleteMenu.setStringId(R.string.message_message_deletemsg);
                    deleteMenu.setColorId(R.color.c30);
                    deleteMenu.setDrawId(R.drawable.message_module_greyline_btn);
                    deleteMenu.setTextSize(getResources().getDimensionPixelSize(R.dimen.message_module_text_size_large));
                    menus.add(deleteMenu);

                    CommonMenu4Lc cancelMenu = new CommonMenu4Lc();
                    cancelMenu.setStringId(R.string.message_module_common_cancel);
                    cancelMenu.setColorId(R.color.c40);
                    cancelMenu.setDrawId(R.drawable.message_module_greyline_btn);
                    cancelMenu.setTextSize(getResources().getDimensionPixelSize(R.dimen.message_module_text_size_large));
                    cancelMenu.setMargins(0, getResources().getDimensionPixelSize(R.dimen.message_module_dp_10), 0, 0);
                    menus.add(cancelMenu);

                    showBottomMenu(menus);
                }
            }
        }
    }

    protected void markAsRead() {
        BaseFragment fragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        if (fragment != null) {
            if (fragment instanceof AlarmMessageFragment) {
                boolean hasData = ((AlarmMessageFragment) fragment).hasItems();
                if (hasData) {
                    // The mark event is posted only for an AlarmMessageFragment with items, but
                    // onClick logs the statistics event in every case.
                    EventBus.getDefault().post(new DataMessageEvent("event_message_mark"));
                }
            }
        }
    }

    protected void showBottomMenu(ArrayList<CommonMenu4Lc> menuList) {
        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setMenuClickListener(new BottomMenuDialog.MenuClickListener() {

            @Override
            public void onclick(CommonMenu4Lc menuInfo) {
                // Only the delete entry posts an event; choosing cancel posts nothing.
                if (menuInfo.getStringId() == R.string.message_message_deletemsg) {
                    EventBus.getDefault().post(new DataMessageEvent("event_message_delete"));
                }

            }
        });
        Bundle data = new Bundle();
        // The dialog receives its entries through its arguments under BUTTON_KEY_LIST, so the menu
        // items must be Parcelable.
        data.putParcelableArrayList("BUTTON_KEY_LIST", menuList);
        dialog.setArguments(data);
        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    protected void setSelectAllState(boolean isSelectAll) {
        if (editMode) {
            // Outside edit mode the back button is a plain back arrow, so the select-all state is
            // not shown.
            updateBackButton(true, isSelectAll);
        }
    }

    protected void selectDate(int index) {
        List<Date> dateList = dateView.getDateList();
        if (dateList != null) {
            // An index at or past the end of the date list is ignored. The adapter's date is set
            // before the page switch so the shown page uses the new date.
            if (index < dateList.size()) {

                Date selectedDate = dateList.get(index);
                pagerAdapter.setDate(selectedDate);
                viewPager.setCurrentItem(index, true);
            }
        }
    }

    protected void updateRightButton(boolean isInEditMode) {
        if (rightButton != null) {
            if (isInEditMode) {
                rightButton.setBackgroundResource(R.drawable.message_module_common_title_save);
            } else {
                rightButton.setBackgroundResource(R.drawable.message_module_common_title_edit);
            }
        }
    }

    protected void updateBackButton(boolean isInEditMode, boolean isSelectAll) {
        if (backButton != null) {
            if (isInEditMode) {
                // In edit mode the back button becomes the check-all control, and its selected
                // flag mirrors the select-all state.
                backButton.setBackgroundResource(R.drawable.message_module_common_title_check_all);
                if (isSelectAll) {
                    backButton.setSelected(true);
                } else {
                    backButton.setSelected(false);
                }
            } else {
                backButton.setBackgroundResource(R.drawable.mobile_common_title_back);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_delete_btn) {
            showDeleteMenu();
        } else if (id == R.id.menu_mark_btn) {
            markAsRead();
            ProviderFactory.getStatisticsProvider().logEvent("B09_message_mark_alarm_message_read", "B09_message_mark_alarm_message_read");
        } else if (id == R.id.title_back) {
            // In edit mode the back button selects or clears all instead of closing; outside it,
            // the button is cleared and the activity finishes.
            if (editMode) {
                selectAll(v);
            } else {
                v.setSelected(false);
                finish();
            }
        } else if (id == R.id.title_right_txt) {
            handleEditToggle();
        }
    }

    @Override
    public void onDayChanged(int index, Date day) {
        // The day's index is used directly as the pager index, so date list order and page order
        // must match.
        selectDate(index);
    }
}
