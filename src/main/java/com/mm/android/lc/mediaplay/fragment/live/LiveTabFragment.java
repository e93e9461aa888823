/*
 * Shows the HTML text of one description entry of a live activity in a WebView created in code.
 * The activity and a tab index come from the fragment arguments, and the index picks the entry
 * from the activity's description list. Link taps are sent to a separate web activity rather than
 * loaded in place. The WebView is removed and destroyed when the view or fragment is torn down,
 * and the release runs at most once per WebView because the field is nulled afterwards.
 */
package com.mm.android.lc.mediaplay.fragment.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.android.business.CommonWebActivity;
import com.android.business.entity.ActivityInfo;
import com.android.business.entity.DescriptionInfo;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragment;

import java.util.List;

public class LiveTabFragment extends BaseFragment {

    private ActivityInfo activityInfo;
    private LinearLayout rootLayout;
    private WebView webView;
    /**
     * Defaults to 0 when the arguments carry no index, so the first description is shown.
     */
    private int tabIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflateLayout(inflater);
        initWebView(rootLayout);
        return rootLayout;
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("discovery_activity")) {
                activityInfo = (ActivityInfo) bundle.getSerializable("discovery_activity");
            }
            if (bundle.containsKey("discovery_live_tab_index")) {
                tabIndex = bundle.getInt("discovery_live_tab_index");
            }
        }

        if (activityInfo == null) {
            // Runs during onCreate, before any WebView exists, so the release inside exitPage does
            // nothing and only the activity is finished.
            exitPage();
        }
    }

    private LinearLayout inflateLayout(LayoutInflater inflater) {
        return (LinearLayout) inflater.inflate(R.layout.fragment_live_tab, null);
    }

    private void initWebView(View rootView) {
        // Built in code and added to the inflated layout, so releaseWebView can detach and destroy
        // it separately from the rest of the view.
        webView = new WebView(getActivity());
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(webView, params);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadDescription();
    }

    private void loadDescription() {
        if (activityInfo != null) {
            List<DescriptionInfo> list = activityInfo.getDescriptionList();
            // The size check guards the index; e.g. two descriptions with tabIndex 2 load nothing
            // and the WebView stays blank.
            if (list != null && list.size() > tabIndex) {
                DescriptionInfo desc = list.get(tabIndex);
                if (desc != null) {
                    // Null or empty content becomes "", so a blank page is loaded instead of
                    // passing null.
                    String content = TextUtils.isEmpty(desc.getContent()) ? "" : desc.getContent();
                    webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                    // links open in a separate web page instead of inside this tab
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (url != null) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), CommonWebActivity.class);
                                intent.putExtra("url", url);
                                getActivity().startActivity(intent);
                            }
                            // Returning true for every URL, null included, stops the WebView from
                            // navigating away from the loaded description.
                            return true;
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Released in both onDestroyView and onDestroy; the null check makes the second call do
        // nothing.
        releaseWebView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        releaseWebView();
        super.onDestroy();
    }

    private void releaseWebView() {
        if (webView != null) {
            if (rootLayout != null) {
                rootLayout.removeView(webView);
            }
            // Hidden and detached before destroy(), then nulled so later calls skip it and no
            // destroyed WebView is used.
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView = null;
        }
    }

    private void exitPage() {
        releaseWebView();
        getActivity().finish();
    }
}
