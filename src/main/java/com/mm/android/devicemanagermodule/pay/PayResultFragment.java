/*
 * Shows the outcome of a payment and decides how the user leaves it. The result string given to
 * newInstance is kept in the fragment arguments, and initView reads it back to pick the text,
 * image and button label. The done button, the title's back button and the system back key all end
 * in onDoneClicked. A success posts a refresh event, returns RESULT_OK and finishes the host
 * activity, while any other result unwinds the fragment back stack.
 */
package com.mm.android.devicemanagermodule.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class PayResultFragment extends BaseFragment implements View.OnClickListener, CommonTitle.CommonTitleListener {
    private String payResult;

    /**
     * The result travels in the arguments bundle under "pay_result", so it survives fragment
     * re-creation; the presenters pass "pay_success" or "pay_fail".
     */
    public static PayResultFragment newInstance(String payInfo) {
        PayResultFragment payResultFragment = new PayResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pay_result", payInfo);
        payResultFragment.setArguments(bundle);
        return payResultFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_pay_result, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        // The engine is looked up here and used only later by reportResultAndFinish, so a success
        // can be reported only after the view has been created.
        eventEngine = EventEngine.getEventEngine("REQUEST_DATA_EVENT_ENGINE");
        CommonTitle title = (CommonTitle) rootView.findViewById(R.id.title);
        setupTitle(title);

        Button doneButton = (Button) rootView.findViewById(R.id.btn_pay_done);
        doneButton.setOnClickListener(this);
        doneButton.setVisibility(View.VISIBLE);

        payResult = getArguments().getString("pay_result");

        TextView descriptionView = (TextView) rootView.findViewById(R.id.tv_pay_result_description);

        // Any value other than the two known results leaves the layout's default text, image and
        // button label in place.
        if (payResult.equals("pay_success")) {
            descriptionView.setText(getActivity().getResources().getString(R.string.pay_result_success_description));
            rootView.findViewById(R.id.pay_img_ok).setBackgroundResource(R.drawable.buy_pic_sucess);
            doneButton.setText(getString(R.string.common_done));
        } else if (payResult.equals("pay_fail")) {
            descriptionView.setText(getActivity().getResources().getString(R.string.pay_result_fail_description));
            rootView.findViewById(R.id.pay_img_ok).setBackgroundResource(R.drawable.buy_pic_fail);
            doneButton.setText(getString(R.string.common_return));
        }
    }

    private void setupTitle(CommonTitle title) {
        title.setTitleLeft(R.drawable.common_title_back);
        title.setTitleCenter(R.string.pay_result);
        title.setOnTitleClickListener(this);
    }

    private EventEngine eventEngine;

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_pay_done) {
            onDoneClicked();
        }
    }

    @Override
    public void onCommonTitleClick(int buttonType) {
        switch (buttonType) {
            case CommonTitle.ID_LEFT:
                onDoneClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Only "pay_success" finishes the activity; "pay_fail" or any other value pops the fragment
     * back stack instead.
     */
    private void onDoneClicked() {
        if (payResult.equals("pay_success")) {
            reportResultAndFinish();
        } else {
            popAllBackStack();
        }
    }

    private void reportResultAndFinish() {
        // Posts report_buy_strategy_refresh_data with REPORT_IS_VIP true on the request-data
        // engine so its listeners can refresh, then closes the activity with RESULT_OK for its
        // caller.
        Event event = Event.obtain(R.id.report_buy_strategy_refresh_data);
        event.putBoolean("REPORT_IS_VIP", true);
        eventEngine.post(event);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    private void popAllBackStack() {
        // popBackStackImmediate removes one entry synchronously, so the count drops on each pass
        // and the loop ends at zero; for example, with two entries the loop runs twice and leaves
        // the back stack empty.
        while (getFragmentManager().getBackStackEntryCount() >= 1) {
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public boolean onBackPressed() {
        onDoneClicked();
        return true;
    }
}
