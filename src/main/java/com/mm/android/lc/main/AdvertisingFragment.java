/*
 * Shows an advert image with a logo strip and a leave button, filled in through the
 * AdvertisingHelper singleton. When the user is logged in, creating the view fetches advert info,
 * hands it to the helper, preloads it and posts a get_cs_info event on a named event engine before
 * showing the advert. Tapping the image opens the advert URL in CommonWebActivity, reports the
 * click and broadcasts CLOSE_ADVERT two seconds later; the leave button closes the host
 * MainActivity's drawer.
 */
package com.mm.android.lc.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.business.CommonWebActivity;
import com.android.business.entity.AdvertisingInfo;
import com.android.business.util2.BusinessFacade;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CancelableBusinessHandler;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class AdvertisingFragment extends BaseFragment {

	private View rootView;
	private ImageView advertImage;
	private ImageView logoImage;
	private ImageView leaveImage;
	private EventEngine eventEngine;
	private LinearLayout logoLayout;
	/**
	 * Logo strip height as a share of screen height: on a 1920 px screen, (int)(1920 × 0.1919) =
	 * (int)368.448 = 368 px.
	 */
	private float logoHeightRatio = 0.1919F;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Looked up by name, so any code that fetches this name gets the same engine and sees the
		// posted events.
		eventEngine = EventEngine.getEventEngine("GET_CS_INFO_EVENT_ENGINE");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_advertising, container, false);
		initViews();
		loadAdvertInfo();
		return rootView;
	}

	private void initViews() {
		advertImage = rootView.findViewById(R.id.advert_image);
		advertImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String advertUrl = AdvertisingHelper.getInstance().getAdvertUrl();
				// An empty URL, or a tap that UiUtils reports as coming too soon after the last
				// one, is ignored without tracking or reporting.
				if (TextUtils.isEmpty(advertUrl) || UiUtils.isFastClick()) {
					return;
				}
				ProviderFactory.getStatisticsProvider().trackEvent("I02_common_click_advert","I02_common_click_advert");
				Intent intent = new Intent(getActivity(), CommonWebActivity.class);
				intent.putExtra("url", advertUrl);
				intent.putExtra("IS_SUPORT_SHARE", true);
				startActivity(intent);
				reportAdvertClick();
				// Posted on the logo view, so the broadcast runs on the UI thread 2000 ms after
				// the web page is started.
				logoImage.postDelayed(new Runnable() {
					@Override
					public void run() {
						sendCloseAdvertBroadcast();
					}
				}, 2000);
			}
		});

		logoImage = rootView.findViewById(R.id.logo_iv);
		leaveImage = rootView.findViewById(R.id.leave_iv);
		leaveImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The host must be a MainActivity, or the cast throws ClassCastException.
				if (getActivity() != null) {
					((MainActivity)getActivity()).closeDrawer();
				}
			}
		});

		logoLayout = rootView.findViewById(R.id.logo_layout);
		// Consumes clicks so they do not reach the advert image
		logoLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		int logoHeight = (int) (ScreenUtils.getScreenHeight(getActivity()) * logoHeightRatio);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoLayout
				.getLayoutParams();
		layoutParams.height = logoHeight;
		logoLayout.setLayoutParams(layoutParams);
	}

	private void sendCloseAdvertBroadcast() {
		Intent intent = new Intent("CLOSE_ADVERT");
		ProviderFactory.getAPPProvider().getAppContext().sendBroadcast(intent);
	}

	private void reportAdvertClick() {
		long advertId = AdvertisingHelper.getInstance().getAdvIdForType();
		// An id of -1 means the helper has no advert id, so no click is reported; the result of
		// the report is ignored.
		if (advertId != -1L){
			BusinessFacade.getInstance().updateAdvertClicks(String.valueOf(advertId), new CancelableBusinessHandler() {
				@Override
				public void handleBusiness(Message msg) {
				}
			});
		}
	}

	public void loadAdvertInfo() {
		// When not logged in, nothing is fetched and the helper shows whatever advert state it
		// already holds.
		if (ProviderFactory.getAccountProvider().isLogin()) {
			BusinessHandler handler = new BusinessHandler() {
				@Override
				public void handleBusiness(Message msg) {
					// The reply can arrive after the fragment is detached or the activity is
					// finishing, in which case it is dropped.
					if (getActivity() == null || getActivity().isFinishing()
							|| !AdvertisingFragment.this.isAdded()) {
						return;
					}
					// Only what == 1 applies the new info and posts the event, but showAdvert runs
					// for any other value too, so a failed fetch still shows the helper's current
					// state.
					if (msg.what == 1) {
						AdvertisingInfo info = (AdvertisingInfo) msg.obj;
						AdvertisingHelper.getInstance().applyAdvertisingInfo(info);
						AdvertisingHelper.getInstance().preloadAdvert();
						Event event = Event.obtain(R.id.get_cs_info);
						eventEngine.post(event);
					}
					AdvertisingHelper.getInstance().showAdvert(advertImage, logoImage);
				}
			};
			ProviderFactory.getMessageProvider().getAdvertisingInfo(handler);
		} else {
			AdvertisingHelper.getInstance().showAdvert(advertImage, logoImage);
		}
	}
}
