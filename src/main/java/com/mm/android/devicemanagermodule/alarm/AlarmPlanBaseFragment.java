/*
 * Shared list screen for alarm reminder plans, with subclasses supplying loading, editing,
 * deleting and extra title setup. The view and title are built in onCreateView; onActivityCreated
 * resets the list and calls loadPlans, whose result a LoadPlanHandler posts back to fill planList
 * and show the list, an empty hint or a retry view. Row taps and the title's add button call
 * editPlan, a row menu tap calls deletePlan, and an OK result for request code 1 reloads.
 * AddPlanHandler reports the outcome of a change, putting a plan back into the list when the call
 * fails.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.business.entity.RemindPlanInfo;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;

public abstract class AlarmPlanBaseFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeItemAdapter.OnItemChildClickListener {
    public CommonTitle titleBar;
    private ListView listView;
    private View emptyView;
    private View refreshView;
    private RemindPlanAdapter adapter;
    /**
     * Holds the plans shown by the adapter; replaced in onActivityCreated and otherwise changed in
     * place.
     */
    private ArrayList<RemindPlanInfo> planList = new ArrayList<RemindPlanInfo>();

    public ArrayList<RemindPlanInfo> getPlanList() {
        return planList;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh list on each activity creation, which loadPlans then fills.
        planList = new ArrayList<RemindPlanInfo>();
        loadPlans();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alarm_plan_list, container,false);
        initTitle(view);
        initListView(view);
        initViews(view);
        return view;
    }

    private void initTitle(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, R.drawable.home_icon_adddevice, R.string.device_remind_plan);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onCommonTitleClick(int type) {
                switch (type) {
                    case CommonTitle.ID_LEFT:
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        break;
                    case CommonTitle.ID_RIGHT:
                        // Caps the list at six plans: with six or more, the add button only shows
                        // a toast; otherwise editPlan(-1) opens a new plan.
                        if ((planList != null && planList != null && planList.size() >= 6)) {
                            toast(R.string.ap_manager_plan_num_full);
                        } else {
                            editPlan(-1);
                        }
                        break;
                }

            }
        });
        setupTitle(titleBar);
    }

    private void initListView(View view) {
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setCacheColorHint(0);

        emptyView = view.findViewById(R.id.no_remindplan_layout);
        listView.setOnItemClickListener(this);
        refreshView = view.findViewById(R.id.refresh_remindplan_layout);
        // The retry view hides itself and reloads; LoadPlanHandler shows it again if loading
        // fails.
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshView.setVisibility(View.GONE);
                loadPlans();
            }
        });
    }

    /**
     * An empty or null list shows the empty hint while the list also stays visible; a non-empty
     * list hides the hint. The retry view is hidden either way.
     */
    private void refreshEmptyState() {
        if (planList == null || (planList != null && planList.size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        refreshView.setVisibility(View.GONE);
    }

    /**
     * The adapter is built once around planList, on the first call; later calls just redraw it.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new RemindPlanAdapter(R.layout.device_remind_plan_list_item, planList, getActivity(), this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 reloads only on RESULT_OK; any other result keeps the current list.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    loadPlans();
                }
                break;
        }
    }

    @Override
    public void onItemChildClick(int id, int position, int value) {
        // Only the row's ll_menu child deletes; value is whatever the adapter passes for that row.
        if (id == R.id.ll_menu) {
            deletePlan(value);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        editPlan(position);
    }

    public abstract void loadPlans();

    /**
     * Receives the result of a plan load; refresh decides whether rows can be swiped.
     */
    public class LoadPlanHandler extends BusinessHandler {
        private boolean refresh;

        public LoadPlanHandler(boolean refresh) {
            super();
            this.refresh = refresh;
        }

        @Override
        public void handleBusiness(Message msg) {
            // Results that arrive after the fragment is detached are dropped, since its views and
            // activity may be gone.
            if (AlarmPlanBaseFragment.this.isAdded()) {
                dissmissProgressDialog();
                // what == 1 means success, with the new list in obj; any other value carries an
                // error code in arg1.
                if (msg.what == 1) {
                    @SuppressWarnings("unchecked")
                    ArrayList<RemindPlanInfo> tempList = (ArrayList<RemindPlanInfo>) msg.obj;
                    // Cleared and refilled rather than reassigned, so planList keeps the same list
                    // object.
                    planList.clear();
                    planList.addAll(tempList);
                    refreshEmptyState();
                    refreshAdapter();
                    // Runs after refreshAdapter, which ensures adapter is non-null here.
                    adapter.setSwipeEnabled(refresh);
                } else {
                    toast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                    // On failure only the retry view stays visible.
                    refreshView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Result of a change to one plan; index and plan record where the plan sat, so a failure can
     * restore it.
     */
    public class AddPlanHandler extends BusinessHandler {
        private int index;
        private RemindPlanInfo plan;

        public AddPlanHandler(int index, RemindPlanInfo plan) {
            super();
            this.index = index;
            this.plan = plan;
        }

        @Override
        public void handleBusiness(Message msg) {

            if (AlarmPlanBaseFragment.this.isAdded()) {
                dissmissProgressDialog();
                if (msg.what == 1) {
                    refreshAdapter();
                    toast(R.string.live_set_success);
                } else {
                    toast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                    // The plan goes back at its old index, so index must not exceed the list size,
                    // or add throws IndexOutOfBoundsException.
                    planList.add(index, plan);
                    refreshAdapter();
                }
                // Runs for both outcomes so the empty hint matches the final list.
                refreshEmptyState();
            }
        }
    }

    public abstract void initViews(View view);

    public abstract void setupTitle(CommonTitle titleBar);

    /**
     * value is a row position, or -1 for a new plan from the title's add button.
     */
    public abstract void editPlan(int value);

    public abstract void deletePlan(int value);
}
