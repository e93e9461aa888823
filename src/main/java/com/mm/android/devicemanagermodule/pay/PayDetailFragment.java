/*
 * Shows an order page for a paid product: icon, quantity, device name, validity period, total and
 * a choice of Alipay or WeChat, all driven by a PayPresenter. setPresenter must run before the
 * view is created, because view setup reads the pay type. The host activity must implement
 * FragmentChangeListener. After view creation the presenter starts and calls back through the
 * PayView methods; quantity changes and submit are forwarded to it. WeChat results arrive as
 * events on a named EventEngine, and success swaps this fragment for a result page through the
 * host.
 */
package com.mm.android.devicemanagermodule.pay;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.deviceshare.sharestrategy.SharedStrategyDescriptionActivity;
import com.mm.android.devicemanagermodule.pay.presenter.BasePayPresenter;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Date;

public class PayDetailFragment extends BaseFragment implements View.OnClickListener, AmountView.OnAmountChangeListener,
        PayContract.PayView, CommonTitle.OnTitleClickListener {
    /**
     * The tag this fragment must be added under, since navigateToPayResult finds itself by it.
     */
    public static String detailTag = "DETAILTAG";
    private PayContract.PayPresenter presenter;
    private ImageView iconView;
    private TextView amountNameView;
    private TextView amountValueView;
    private AmountView amountView;
    private TextView deviceNameView;
    private TextView effectTimeView;
    private View loadingView;
    private TextView descriptionView;
    private TextView totalView;
    private RadioGroup payGroup;
    private RadioButton alipayButton;
    private RadioButton wechatButton;
    private View submitButton;
    /**
     * Set when the view is created; submit refuses the order once 20 hours have passed since then.
     */
    private long createTime;

    private FragmentChangeListener host;
    private EventEngine eventEngine;
    private EventHandler
            wechatResultHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            // Only the WeChat result event carrying a code is handled. Code 0 opens the result
            // page with pay_success and ends the presenter, -2 is ignored, and any other code
            // calls onConfirmPay.
            if (event.getEventId() == R.id.pay_wechat_result_event && event.containsKey("PAY_WECHAT_CODE")) {
                int code = event.getInt("PAY_WECHAT_CODE");
                if (code == 0) {
                    navigateToPayResult("pay_success");
                    presenter.onDestroy();
                } else if (code == -2) {
                } else {
                    presenter.onConfirmPay();
                }
            }
        }
    };

    @Override
    @Nullable
    public Activity getHostActivity() {
        return super.getActivity();
    }

    public static PayDetailFragment newInstance() {
        return new PayDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        createTime = System.currentTimeMillis();
        View content = inflater.inflate(R.layout.fragment_pay_detail, container, false);
        initViews(content);
        return content;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement FragmentChangeListener.
        host = (FragmentChangeListener) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the handler that initViews registered on the named engine.
        eventEngine.unregister(wechatResultHandler);
    }

    private void initViews(View content) {
        initTitle(content);
        iconView = (ImageView) content.findViewById(R.id.iv_title);
        amountView = (AmountView) content.findViewById(R.id.av_num);
        // Needs the presenter already set and of type BasePayPresenter. The share pay type allows
        // up to 999 units; any other type allows 99.
        amountView.setAmountMax("share".equals(((BasePayPresenter)presenter).getPayType()) ? 999 : 99);
        amountView.setOnAmountChangeListener(this);
        amountNameView = (TextView) content.findViewById(R.id.tv_num_name);
        amountValueView = (TextView) content.findViewById(R.id.tv_num);
        deviceNameView = (TextView) content.findViewById(R.id.tv_device_name);
        effectTimeView = (TextView) content.findViewById(R.id.tv_pay_time);
        loadingView = content.findViewById(R.id.pbar_pay_status_loading);
        descriptionView = (TextView) content.findViewById(R.id.pay_description);
        totalView = (TextView) content.findViewById(R.id.pay_total);
        payGroup = (RadioGroup) content.findViewById(R.id.pay_group);
        alipayButton = (RadioButton) content.findViewById(R.id.pay_alipay);
        wechatButton = (RadioButton) content.findViewById(R.id.pay_wechat);
        submitButton = content.findViewById(R.id.pay_submit);
        submitButton.setOnClickListener(this);
        // The engine is fetched by name, so this handler sees only events posted through the
        // engine of that name.
        eventEngine = EventEngine.getEventEngine("pay_wechat_event_engine");
        eventEngine.register(wechatResultHandler);
    }

    private void initTitle(View content) {
        CommonTitle title = (CommonTitle) content.findViewById(R.id.title);
        title.setTitleLeft(R.drawable.common_title_back);
        title.setTitleCenter(R.string.pay_create_order);
        title.setOnTitleClickListener(this);
    }

    /**
     * Uses the same default picture while loading, for an empty URI and on failure. The image is
     * cached in memory and on disk and stretched to the view.
     */
    private DisplayImageOptions buildImageOptions(int resId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    private SpannableStringBuilder formatPrice(double price) {
        // Example: 12.5 becomes 12.50, placed after the currency and space strings. The text
        // before the dot gets the 21sp style, the dot and decimals get 13sp, and the first
        // character also gets 13sp.
        String pricePart = String.format("%.2f", price);
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.string_piece_rmb)
            + getString(R.string.string_piece_space) + pricePart);
        ssb.setSpan(new TextAppearanceSpan(getActivity(), R.style.TextAppearance_13sp_pay_lc_yellow), 0, 1
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Rebuilds the same text as a plain string to find the dot position used for the span
        // bounds.
        String oriString = getString(R.string.string_piece_rmb) + getString(R.string.string_piece_space) + pricePart;
        int dotIndex = oriString.indexOf(".");
        ssb.setSpan(new TextAppearanceSpan(getActivity(), R.style.TextAppearance_13sp_pay_lc_yellow), dotIndex
                , oriString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new TextAppearanceSpan(getActivity(), R.style.TextAppearance_21sp_pay_lc_yellow), 0, dotIndex
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public void onAmountChanged(View view, int amount) {
        presenter.setPayCount(amount);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay_submit) {
            ProviderFactory.getStatisticsProvider().reportEvent("D06_cloud_Pay", "D06_cloud_Pay");
            // 20 * 3600 * 1000 is 72,000,000 ms, i.e. 20 hours since view creation. The statistics
            // event is reported before this check, so expired submits are counted too.
            if (System.currentTimeMillis() - createTime > 20 * 3600 * 1000) {
                toast(R.string.pay_order_expire);
            } else if (!UiUtils.isFastClick()) {
                int checkedId = payGroup.getCheckedRadioButtonId();
                // Anything other than the Alipay button, including no selection, is treated as
                // WeChat.
                String payType = checkedId == R.id.pay_alipay ? "alipay" : "wechat";
                presenter.onPayMethodSelected(payType);
            }
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                // Back pops the stack when it has entries; otherwise it closes the activity.
                if (getFragmentManager().getBackStackEntryCount() >= 1) {
                    getFragmentManager().popBackStackImmediate();
                }else {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    public void setPresenter(PayContract.PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setNumVisible(boolean visible) {
        // Controls the visibility of the WeChat option.
        wechatButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setProductInfo(String iconUrl, int defaultPic) {
        ImageLoader.getInstance().displayImage(iconUrl, iconView, buildImageOptions(defaultPic));
    }

    @Override
    public void setNumLabel(int res) {
        amountNameView.setText(res);
    }

    @Override
    public void setNumEditable(boolean editable) {
        // Shows either the editable stepper or the fixed count text, never both.
        amountView.setVisibility(editable ? View.VISIBLE : View.GONE);
        amountValueView.setVisibility(editable ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setDeviceName(String deviceName) {
        deviceNameView.setText(deviceName);
    }

    @Override
    public void setTotalPrice(double price) {
        totalView.setText(formatPrice(price), TextView.BufferType.SPANNABLE);
    }

    @Override
    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    @Override
    public void showPayPage() {
        // Shows the loading indicator in place of the validity text; showProgress below does the
        // reverse.
        loadingView.setVisibility(View.VISIBLE);
        effectTimeView.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        loadingView.setVisibility(View.GONE);
        effectTimeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setValidPeriod(Date start, Date end) {
        // Both dates use the same pattern and are inserted into the description template as begin
        // and end.
        String formatBegin = (String) DateFormat.format(getString(R.string.format_year_month_day_2), start);
        String formatEnd = (String) DateFormat.format(getString(R.string.format_year_month_day_2), end);
        String host = getActivity().getResources().getString(R.string.pay_effect_time_description,
                formatBegin, formatEnd);
        effectTimeView.setText(host);
    }

    View.OnClickListener
            effectTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking the retry span shows a computing message and asks the presenter to reload
            // the page.
            String host = getResources().getString(R.string.pay_compute_effect_time);
            effectTimeView.setText(host);
            presenter.loadPayPage();
        }
    };

    @Override
    public void hideProgress() {
        String host = getResources().getString(R.string.pay_fetch_effect_time_fail);
        SpannableStringBuilder ssb = new SpannableStringBuilder(host);
        int pos = host.length();
        // Only the last four characters of the failure text are clickable, so that string must be
        // at least four characters long. LinkMovementMethod is needed for the span to receive
        // clicks.
        ssb.setSpan(new DelegatingClickSpan(effectTimeClickListener), pos - 4, pos, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        effectTimeView.setText(ssb);
        effectTimeView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void showErrorCode(int code, boolean needFormat) {
        if (needFormat) {
            toast(ErrorMessages.getErrorMessage(code, getActivity()));
        } else {
            toast(ErrorMessages.getErrorMessage(code, getActivity()));
        }
    }

    @Override
    public void showErrorMessage(String message) {
        toast(message);
    }

    @Override
    public void setCountLabel(int res) {
        toast(res);
    }

    @Override
    public void showLoading() {
        setProgressDialogCancelable(false);
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    @Override
    public void hideLoading() {
        dissmissProgressDialog();
    }

    @Override
    public boolean isViewActive() {
        // Reports the view as active only while it has an activity and is added.
        return getActivity() != null && isAdded();
    }

    @Override
    public void navigateToPayResult(String orderId) {
        PayResultFragment result = PayResultFragment.newInstance(orderId);
        // Finds itself by detailTag and asks the host to replace it with the result page for the
        // given order id.
        BaseFragment current = (BaseFragment) getFragmentManager().findFragmentByTag(detailTag);
        host.onFragmentChanged(current, result);
    }

    @Override
    public void setStrategyDetail(String id) {
        SharedStrategyDescriptionActivity.show(getActivity(), id);
    }

    /**
     * Forwards span clicks to a plain click listener and draws the link without an underline.
     */
    class DelegatingClickSpan extends ClickableSpan implements View.OnClickListener {
        private View.OnClickListener clickListener;

        public DelegatingClickSpan(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View widget) {
            clickListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
