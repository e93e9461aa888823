/*
 * Shows a plug's timing plans in a list and lets the user add, edit, delete and toggle them. The
 * arguments choose display or edit mode and supply the plan list, the fitting info and optional
 * footer texts. In display mode each row shows an action switch; the edit button replaces this
 * fragment with an edit-mode copy on the back stack. In edit mode, a row's delete icon slides the
 * row left to reveal a delete label, and a row click opens PlugTimePlanEditActivity for a result.
 * Each change calls savePlan, whose callback is routed through the fragment's Handler before the
 * list is refreshed.
 */
package com.mm.android.lc.fittingmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.entity.FittingInfo;
import com.android.business.entity.FittingInfo.State;
import com.android.business.entity.FittingPlanInfo;
import com.android.business.exception.BusinessException;
import com.android.business.fitting.FittingManager2;
import com.mm.android.lc.R;
import com.mm.android.lc.helper.CommonUtils;
import com.mm.android.lc.helper.DateUtils;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.Logger2;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PlugTimePlanPageFragment extends BaseFragment implements
		OnClickListener, android.widget.AdapterView.OnItemClickListener {
	
	private final String logTag = "PlugTimePlanPageFragment";
	private ListView listView;
	/**
	 * Can be null. The adapter then reports zero rows, and the footer's add path skips the
	 * ten-plan limit check.
	 */
	private List<FittingPlanInfo> planList;
	private PlanAdapter adapter;
	/**
	 * Chooses the row layout and click behaviour in getView, and is reported to PlugActivity in
	 * onResume.
	 */
	private boolean isEdit;
	private View footView;
	private FittingInfo fittingInfo;
	private View loadingLayout;
	private View loadingError;
	
	private Handler handler;
	public static String editKey = "is_edit";
	private boolean showEditLayout = true;
	private View editLayout;

	
	public static String showEditLayoutKey = "IS_SHOW_EDITLAYOUT";
	public static String fittingInfoListKey = "FittingInfoList";
	public static String footViewTextKey = "FootViewText";
	public static String planTipKey = "PLAN_TIP";

	private String footViewText;
	private String planTip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every key is optional; a missing key keeps the field's default, such as showEditLayout
		// staying true.
		if (getArguments() != null) {
			if (getArguments().containsKey(editKey)) {
				isEdit = getArguments().getBoolean(editKey);
			}
			
			if (getArguments().containsKey(showEditLayoutKey)) {
				showEditLayout = getArguments().getBoolean(showEditLayoutKey);
			}
			
			if (getArguments().containsKey(fittingInfoListKey)) {
				planList = (List<FittingPlanInfo>) getArguments().getSerializable(fittingInfoListKey);
			}
			
			if (getArguments().containsKey(PlugActivity.FITTING_INFO_KEY)) {
				fittingInfo = (FittingInfo) getArguments().getSerializable(PlugActivity.FITTING_INFO_KEY);
			}
			if (getArguments().containsKey(footViewTextKey)) {
				footViewText = getArguments().getString(footViewTextKey);
			}
			
			if (getArguments().containsKey(planTipKey)) {
				planTip = getArguments().getString(planTipKey);
			}
		}
		
		// The Handler is created in onCreate and so bound to the main looper, so savePlan's
		// callback results update the adapter on the UI thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Messages that arrive after the fragment is detached are dropped.
				if (isAdded() && getActivity() != null) {
					switch (msg.what) {
					case 1:
						Logger2.debug(logTag, "successSavePlan");
						PlugTimePlanPageFragment.this.adapter.notifyDataSetChanged();
						Boolean isRefreshPlan = (Boolean) msg.obj;
						// Only the display page asks PlugActivity to reload, and only when the
						// callback's object is true; the edit copy just redraws.
						if (!PlugTimePlanPageFragment.this.isEdit && isRefreshPlan && getActivity() instanceof PlugActivity) {
							((PlugActivity) getActivity()).reloadPlanList();
						}
						break;
					case 2:
						Logger2.debug(logTag, "failedSavePlan");
						break;
					default:
						break;
					}
				}
			}
		};
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// When the edit-mode copy is popped off the back stack, this takes the activity out of
		// edit mode and refreshes its time plan page.
		if (getActivity() instanceof PlugActivity) {
			PlugActivity plugActivity = ((PlugActivity) getActivity());
			plugActivity.setEditMode(false);
			plugActivity.refreshTimePlanPage();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.plug_timing_list, container, false);
		initList(view);
		View editBtn = view.findViewById(R.id.plug_edit);
		editBtn.setOnClickListener(this);
		
		loadingLayout = view.findViewById(R.id.loading_layout);
		loadingError = view.findViewById(R.id.loading_error);
		loadingError.setOnClickListener(this);
		editLayout = view.findViewById(R.id.edit_layout);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		editLayout.setVisibility(showEditLayout ? View.VISIBLE : View.GONE);
	}

	private void initList(View view) {
		listView = (ListView) view.findViewById(android.R.id.list);
		// A cache color hint of 0 makes the list's scrolling cache transparent.
		listView.setCacheColorHint(0);
		// The footer is the add-plan entry; its texts are replaced only when the arguments
		// supplied non-empty ones.
		footView = getActivity().getLayoutInflater().inflate(R.layout.plug_list_footview, null);
		if(!TextUtils.isEmpty(footViewText)){
			TextView footViewTextView = (TextView) footView.findViewById(R.id.foot_view_text);
			footViewTextView.setText(footViewText);
		}
		
		if(!TextUtils.isEmpty(planTip)){
			TextView footViewTipView = (TextView) footView.findViewById(R.id.foot_view_tip);
			footViewTipView.setText(planTip);
		}
		
		footView.setOnClickListener(this);
		// The footer is added before setAdapter, as older ListView versions require. It is marked
		// non-selectable, so its clicks reach this fragment's onClick and not onItemClick.
		listView.addFooterView(footView, null, false);
		adapter = new PlanAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Any scroll closes an open delete button, because recycled rows would otherwise
				// show the slide on the wrong item.
				if (PlugTimePlanPageFragment.this.adapter.swipedPosition != -1) {
					PlugTimePlanPageFragment.this.adapter.hideDeleteButton();
				}
			}
		});
	}

	/**
	 * Rows come from planList. In edit mode the adapter tracks at most one row slid open to show
	 * its delete label.
	 */
	class PlanAdapter extends BaseAdapter {
		
		/**
		 * -1 means no row is open. It changes only when a slide animation ends or is cancelled, so
		 * during a slide it still holds the old value.
		 */
		private int swipedPosition = -1;
		/**
		 * The holder of the open row. Unlike swipedPosition, it is set and cleared at once,
		 * without waiting for the animation.
		 */
		private ViewHolder selectedHolder;
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return planList != null ? planList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return planList != null ? planList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Closes any other open row first, then slides this row left by the delete label's
		 * measured width; a 120 px label gives translationX -120.
		 */
		private void showDeleteButton(final int position, ViewHolder holder) {
			hideDeleteButton();
			
			int width = holder.deleteText.getMeasuredWidth();
			holder.deleteIcon.setTag(true);
			holder.deleteIcon.setImageResource(R.drawable.lc_del_2);
			ViewPropertyAnimator.animate(holder.layout).translationX(-width).setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					swipedPosition = position;
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					swipedPosition = position;
				}
			});
			selectedHolder = holder;
		}
		
		/**
		 * Slides the open row back to 0 and restores the unselected icon. selectedHolder is
		 * cleared at once, while swipedPosition returns to -1 only after the animation.
		 */
		private void hideDeleteButton() {
			if (selectedHolder != null) {
				selectedHolder.deleteIcon.setTag(false);
				selectedHolder.deleteIcon.setImageResource(R.drawable.lc_del_1);
				ViewPropertyAnimator.animate(selectedHolder.layout).translationX(0).setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						swipedPosition = -1;
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						swipedPosition = -1;
					}
				});
				selectedHolder = null;
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			
			// A new row view builds its holder once and stores it in the tag; a recycled view
			// reuses that holder.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.plug_timing_item, null);
				holder = new ViewHolder();
				holder.layout = convertView.findViewById(R.id.layout);
				holder.deleteIcon = (ImageView) convertView.findViewById(R.id.icon_del);
				holder.switchIcon = (ImageView) convertView.findViewById(R.id.switch_icon);
				holder.arrowIcon = (ImageView) convertView.findViewById(R.id.arrow);
				holder.beginTimeText = (TextView) convertView.findViewById(R.id.BeginTime);
				holder.periodText = (TextView) convertView.findViewById(R.id.Period);
				holder.powerStateText = (TextView) convertView.findViewById(R.id.text1);
				holder.deleteText = (TextView) convertView.findViewById(R.id.delete);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// In edit mode this listener is replaced below. In display mode isEdit is false, so it
			// only closes an open delete button.
			holder.layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (PlugTimePlanPageFragment.this.adapter.swipedPosition == position) {
						PlugTimePlanPageFragment.this.adapter.hideDeleteButton();
					} else {
						if (isEdit) {
							Intent intent = new Intent(getActivity(), PlugTimePlanEditActivity.class);
							Bundle b = new Bundle();
							b.putInt("LIST_POSITION", position);
							b.putSerializable("result_object2", (Serializable) PlugTimePlanPageFragment.this.adapter.getItem(position));
							b.putSerializable("RESULT_OBJECT_4_FITTINGINFO", (Serializable) planList);
							intent.putExtra("result_object", b);
							startActivityForResult(intent, editRequestCode);
						}
					}
				}
			});
			
			if (isEdit) {
				holder.switchIcon.setVisibility(View.GONE);
				holder.deleteIcon.setVisibility(View.VISIBLE);
				holder.arrowIcon.setVisibility(View.VISIBLE);
				holder.icon.setVisibility(View.GONE);
				final ViewHolder holder2 = holder;
				// keep the row swiped open if it was the one showing its delete button
				if (swipedPosition == position) {
					selectedHolder = holder;
					this.swipedPosition = position;
					holder.deleteIcon.setSelected(true);
					// Recycled views are re-slid by hand, without animation, so the open row stays
					// open after scrolling.
					int deleteWidth = holder.deleteText.getMeasuredWidth();
					ViewHelper.setTranslationX(holder.layout, -deleteWidth);
				} else {
					// Resets the translation so that a view recycled from an open row does not
					// show as open on another item.
					holder.deleteIcon.setSelected(false);
					holder.deleteIcon.setImageResource(R.drawable.lc_del_1);
					ViewHelper.setTranslationX(holder.layout, 0);
				}
				holder.deleteIcon.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The delete icon works as a toggle: it opens this row, or closes it if it
						// is already the open one.
						if (swipedPosition != position) {
							PlanAdapter.this.showDeleteButton(position, holder2);
						} else {
							PlanAdapter.this.hideDeleteButton();
						}
					}
				});
				
				holder.layout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (isEdit) {
							// A tap while any row is open or opening only closes it; otherwise it
							// opens the editor for this plan and position.
							if (PlugTimePlanPageFragment.this.adapter.swipedPosition != -1 || PlugTimePlanPageFragment.this.adapter.selectedHolder != null) {
								PlugTimePlanPageFragment.this.adapter.hideDeleteButton();
							} else {
								PlugTimePlanPageFragment.this.startEditActivity((Serializable) PlugTimePlanPageFragment.this.adapter.getItem(position), position);
							}
						}
					}
				});
				
				holder.deleteText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Deleting works only from the row that is fully open. The swipe state is
						// cleared directly, without animation, because the row disappears.
						if (position == PlugTimePlanPageFragment.this.adapter.swipedPosition) {
							planList.remove(position);
							
							PlugTimePlanPageFragment.this.adapter.selectedHolder = null;
							PlugTimePlanPageFragment.this.adapter.swipedPosition = -1;
							PlugTimePlanPageFragment.this.adapter.notifyDataSetChanged();
							PlugTimePlanPageFragment.this.savePlan();
						}
					}
				});
			} else {
				holder.switchIcon.setVisibility(View.VISIBLE);
				holder.deleteIcon.setVisibility(View.GONE);
				holder.arrowIcon.setVisibility(View.GONE);
				holder.icon.setVisibility(View.VISIBLE);
			}
			// A time that cannot be parsed is shown raw. The power on/off text is set only when a
			// time is present.
			FittingPlanInfo item = (FittingPlanInfo) getItem(position);
			String timeStr = item.getTime();
			if (!TextUtils.isEmpty(timeStr)) {
				Date mDate = DateUtils.parseTime(timeStr);
				if (mDate != null) {
					holder.beginTimeText.setText(DateUtils.format(mDate, "HH:mm"));
				} else {
					holder.beginTimeText.setText(timeStr);
				}
				
				if (item.getOperation() == State.on) {
					holder.powerStateText.setText(R.string.ap_manager_plug_power_on);
				} else {
					holder.powerStateText.setText(R.string.ap_manager_plug_power_off);
				}
			}
			
			holder.periodText.setText(CommonUtils.sortWeekdayText(CommonUtils.compressWeekdays(item.getPeriod(), getActivity()), getActivity()));
			// The switch reflects the plan's action, not the operation shown as power text.
			holder.switchIcon.setSelected(item.getAction() == State.on ? true : false);
			final FittingPlanInfo item2 = item;
			holder.switchIcon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					item2.setAction(item2.getAction() == State.on ? State.off : State.on);
					// For a one-time plan, toggling also moves its time through
					// DateUtils.updateOnceTime before saving.
					if (item2.getPeriod().equals(getString(R.string.ap_manager_once_key))) {
						item2.setTime(DateUtils.updateOnceTime(item2.getTime()));
					}
					if (planList != null) {
						PlugTimePlanPageFragment.this.savePlan();
					}
				}
			});
			
			return convertView;
		}
		
		class ViewHolder {
			View layout;
			ImageView deleteIcon;
			ImageView switchIcon;
			TextView beginTimeText;
			TextView periodText;
			TextView powerStateText;
			TextView deleteText;
			ImageView icon;
			ImageView arrowIcon;
		}
		
	}

	private void reload() {
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reload();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Tells the activity whether this page is the edit copy, and redraws in case an edit
		// changed the list.
		if (getActivity() instanceof PlugActivity) {
			PlugActivity activity = ((PlugActivity) getActivity());
			activity.setEditMode(isEdit);
			refreshList();
		}
	}
	
	/**
	 * Ties startActivityForResult to the matching branch in onActivityResult.
	 */
	private final int editRequestCode = 1;
	private final int secondaryRequestCode = 2;
	
	@Override
	public void onClick(View v) {
		// Any click first closes an open delete button.
		if (adapter.swipedPosition != -1) {
			adapter.hideDeleteButton();
		}
		switch (v.getId()) {
		case R.id.plug_footview_id:
			// At most 10 plans: with 10 or more a toast is shown; otherwise the editor opens with
			// no plan and position -1, which means a new plan.
			if (planList != null && planList.size() >= 10) {
				toast(R.string.ap_manager_plan_max_num);
			} else {
				startEditActivity(null, -1);
			}
			break;
		case R.id.plug_edit:
			if (getActivity() instanceof PlugActivity && planList != null) {
				// The edit copy gets the same fitting info and plan list, and its edit layout is
				// hidden. It is put on the back stack so Back returns to the display page.
				PlugTimePlanPageFragment fragment = new PlugTimePlanPageFragment();
				Bundle b = new Bundle();
				b.putBoolean(editKey, true);
				b.putSerializable(PlugActivity.FITTING_INFO_KEY, fittingInfo);
				b.putBoolean(showEditLayoutKey, false);
				b.putSerializable(fittingInfoListKey, (Serializable) planList);
				fragment.setArguments(b);
				getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).addToBackStack(null).replace(R.id.comment, fragment).commitAllowingStateLoss();
			}
			break;
		case R.id.loading_error:
			reload();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public void setPlanList(List<FittingPlanInfo> planList ) {
		this.planList = planList;
		refreshList();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case editRequestCode:
			if (resultCode == Activity.RESULT_OK) {
				FittingPlanInfo info = (FittingPlanInfo) data.getSerializableExtra("result_object");
				// A position above -1 replaces that plan in place: position 2 removes element 2
				// and inserts the result at 2. A position of -1 appends a new plan.
				int position = (Integer) data.getSerializableExtra("LIST_POSITION");
				if (position > -1) {
					planList.remove(position);
					planList.add(position, info);
				} else {
					planList.add(info);
				}
				refreshList();
				savePlan();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Does nothing before onCreateView has created the adapter; afterwards it shows the footer and
	 * redraws the rows.
	 */
	public void refreshList() {
		if (adapter != null) {
			footView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void savePlan() {
		try {
			// The progress dialog is dismissed either in the callback or when the call throws
			// BusinessException.
			showProgressDialog(R.layout.common_progressdialog_layout);
			FittingManager2.getInstance().hasFittingPlan(fittingInfo.getUuid(), new BusinessHandler() {
				
				@Override
				public void handleBusiness(Message msg) {
					dissmissProgressDialog();
					// what 1 passes the result object on to the Handler. what 2 signals failure
					// and toasts the message for the error code in arg1.
					if (msg.what == 1) {
						handler.obtainMessage(1, msg.obj).sendToTarget();
					} else if (msg.what == 2) {
						handler.sendEmptyMessage(2);
						toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
					}
				}
			});
		} catch (BusinessException e) {
			e.printStackTrace();
			dissmissProgressDialog();
		}
	}
	
	/**
	 * The "result_object" bundle key matches what PlugTimePlanEditActivity reads. "result_object2"
	 * is added only for an existing plan, which switches that activity's title to edit.
	 * "LIST_POSITION" is added only for positions above -1.
	 */
	private <T extends Serializable> void startEditActivity(T info, int position) {
		Bundle b = new Bundle();
		if (info != null) {
			b.putSerializable("result_object2", info);
		}
		if (position > -1) {
			b.putInt("LIST_POSITION", position);
		}
		Intent intent = new Intent(getActivity(), PlugTimePlanEditActivity.class);
		b.putSerializable("RESULT_OBJECT_4_FITTINGINFO", (Serializable) planList);
		intent.putExtra("result_object", b);
		startActivityForResult(intent, editRequestCode);
	}
}
