/*
 * Shows the current report strategy of one report: its type and its start and end days. The data
 * comes from the report provider when the view is created and again after a successful purchase.
 * Its arguments carry the report id used for that fetch and the channel id, which is passed on
 * with the report id to BuyReportActivity. The buy entry starts that activity for result with
 * request code 200, and an OK result triggers a reload. The trial entry and the terms link open
 * their pages without expecting a result.
 */
package com.mm.android.devicemanagermodule.report.strategy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.ReportStrategyDetailInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class ReportStrategyFragment extends BaseFragment{

	private TextView strategyTypeView;
	private TextView createTimeView;
	private TextView overTimeView;
	private LinearLayout buyLayout;
	private LinearLayout trialLayout;
	private TextView serviceProvisionView;
	private BusinessHandler dataHandler;
	private ReportStrategyDetailInfo detail;
	private String channelUuid;
	private String reportId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both argument keys are optional: a missing key leaves the field null, and that null is
		// passed on to the provider and the buy page.
		Bundle bundle = getArguments();
		if (bundle.containsKey("CHANNEL_UUID")) {
			channelUuid = bundle.getString("CHANNEL_UUID");
		}
		if (bundle.containsKey("REPORT_ID")) {
			reportId = bundle.getString("REPORT_ID");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device_report_storage, container, false);
		initTitleBar(view);
		strategyTypeView = (TextView) view.findViewById(R.id.report_strategy_type);
		createTimeView = (TextView) view.findViewById(R.id.report_strategy_creattime);
		overTimeView = (TextView) view.findViewById(R.id.report_strategy_overtime);
		buyLayout = (LinearLayout) view.findViewById(R.id.ll_buy_report_strategy);
		trialLayout = (LinearLayout) view.findViewById(R.id.ll_trial_report_strategy);
		serviceProvisionView = (TextView) view.findViewById(R.id.tv_report_strategy_service_provision);
		// setFlags replaces all of the paint's flags with underline alone, so anti-aliasing is
		// switched back on afterwards.
		serviceProvisionView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		serviceProvisionView.getPaint().setAntiAlias(true);
		return view;
	}

	private void initTitleBar(View view) {
		CommonTitle title = (CommonTitle) view.findViewById(R.id.title);
		title.initView(R.drawable.common_title_back, 0, R.string.device_manager_report_strategy);
		title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.ID_LEFT:
                        // The back arrow always reports RESULT_OK to the host's caller, whether or
                        // not anything was bought.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        break;
                }
            }
        });
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The fetch starts before the click listeners are bound, so the buy, trial and terms
		// entries work even while the detail is still loading.
		loadStrategy();
		bindClickListeners();
	}

	private void bindClickListeners() {
		buyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openBuyReport();
			}
		});

		trialLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTrialReport();
			}
		});

		serviceProvisionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openProvisionPage();
			}
		});
	}

	private void openProvisionPage() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ReportStorageServerProvisionActivity.class);
		startActivity(intent);
	}

	private void loadStrategy() {
		showProgressDialog(R.layout.common_progressdialog_layout);
		// A new handler replaces the previous one on every load, including the reload after a
		// purchase.
		dataHandler = new BusinessHandler() {
			@Override
			public void handleBusiness(Message msg) {
				// The dialog is dismissed before the attachment check, so it is not left open when
				// the fragment has already gone.
				dissmissProgressDialog();
				if (!ReportStrategyFragment.this.isAdded() || ReportStrategyFragment.this.getActivity() == null) {
					return;
				}
				// what == 1 means success, with the ReportStrategyDetailInfo in obj. Any other
				// value is a failure whose error code in arg1 is mapped to a message.
				if (msg.what == 1) {
					detail = (ReportStrategyDetailInfo) msg.obj;
					updateViews();
				} else {
					toast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
				}
			}
		};
		ProviderFactory.getReportProvider().getReportStrategyDetail(reportId, dataHandler);

	}

	private void updateViews() {
		// With no detail yet, the fields keep their layout text. Each date is converted from the
		// server's yyyyMMdd'T'HHmmss form to a dotted day form, dropping the time.
		if (detail != null) {
			createTimeView.setText(DateUtils.convertDateFormat(detail.getStartTime(),
					"yyyyMMdd'T'HHmmss", "yyyy.MM.dd"));
			overTimeView.setText(DateUtils.convertDateFormat(detail.getEndTime(),
					"yyyyMMdd'T'HHmmss", "yyyy.MM.dd"));
			strategyTypeView.setText(getStrategyTypeText(detail.getStrategyType()));
		}
	}

	private int getStrategyTypeText(String strategyType) {
	    // Only the exact value "normal" gets the normal label; every other value, including null,
	    // shows the VIP label.
	    if ("normal".equals(strategyType)) {
	        return R.string.device_manager_report_strategy_type_normal;
	    } else {
	        return R.string.device_manager_report_strategy_type_vip;
	    }
	}

	private void openBuyReport() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), BuyReportActivity.class);
		// BuyReportActivity looks the channel's device and index up by "CHANNEL_UUID".
		intent.putExtra("CHANNEL_UUID", channelUuid);
		intent.putExtra("REPORT_ID", reportId);
		// Request code 200 is matched in onActivityResult to reload the strategy after a purchase.
		startActivityForResult(intent, 200);
	}
	
	private void openTrialReport() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), TrialStrategyActivity.class);
        startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful purchase the detail is fetched again and the host activity's result
		// is set to OK for its own caller.
		if (resultCode == Activity.RESULT_OK && requestCode == 200) {
			loadStrategy();
			getActivity().setResult(Activity.RESULT_OK);
		}
	}
}
