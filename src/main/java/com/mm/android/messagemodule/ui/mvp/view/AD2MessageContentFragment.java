/*
 * Fragment that shows the detail text of an air-quality alarm message. initData takes the message
 * from the MESSAGE_INFO argument and calls showMessageContent. That method writes to contentView,
 * which findViews binds, so the views must be bound before the data is loaded. The text comes from
 * a localized template filled with the pollutant name, the reading and a quality level. The level
 * is parsed from the message's JSON remark and resolved to a string resource by name.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.unifiedapimodule.ProviderFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AD2MessageContentFragment extends BaseMvpFragment {

    protected TextView contentView;
    protected UniAlarmMessageInfo messageInfo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_fragment_ad2_message_content,container, false);
    }

    @Override
    protected void initView(View rootView) {
        initContentView(rootView);
    }

    @Override
    protected void initData() {
        // With no arguments nothing is read and the text view keeps its layout default.
        if (getArguments() != null) {
            messageInfo = (UniAlarmMessageInfo)getArguments().getSerializable("MESSAGE_INFO");
            showMessageContent();
        }
    }

    protected void initContentView(View rootView) {
        findViews(rootView);

    }

    protected void findViews(View rootView) {
        contentView = rootView.findViewById(R.id.tv_content);
    }

    protected void showMessageContent() {
        if (messageInfo != null) {
            String content = getString(R.string.ad2_abnormal_airquality_message_detail);
            // The unformatted template is shown as it is when the remark is null or is not valid
            // JSON.
            String detail = content;
            if (messageInfo.getRemark() != null) {
                try {
                    JSONObject jsonObject= new JSONObject(messageInfo.getRemark());
                    // optString returns an empty string for a missing key, so an incomplete remark
                    // still formats, with blanks for those values.
                    String value = jsonObject.optString("value");
                    String qualityType = jsonObject.optString("qualityType");
                    String pollution = "";
                    // Only a type equal to vocAbnormal, ignoring case, is labelled VOC; every
                    // other type is labelled PM2.5. Both branches prefix the quality type, e.g.
                    // "good" becomes the resource name "pollution_good".
                    if (messageInfo.getAlarmMessageType().equalsIgnoreCase(UniAlarmMessageType.vocAbnormal.name())) {
                        pollution = "VOC";
                        qualityType = "pollution_"+qualityType;
                    } else {
                        pollution = "PM2.5";
                        qualityType = "pollution_"+qualityType;
                    }
                    String level = resolveStringResource(qualityType);

                    // The template is filled in the order pollutant, value, level, e.g. "PM2.5",
                    // "120" and the resolved level text.
                    detail = String.format(content,pollution,value,level);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            contentView.setText(detail);
        }
    }

    // Falls back to the resource name itself when no string resource matches it.
    protected String resolveStringResource(String resourceName) {
        if (TextUtils.isEmpty(resourceName)) {
            return "";
        } else {
            Context applicationContext = ProviderFactory.getAPPProvider().getAppContext();
            // getIdentifier returns 0 when no string of that name exists in the activity's
            // package, so the name itself is returned. The package name comes from getActivity(),
            // so the fragment must be attached when this runs.
            int resourceId = applicationContext.getResources().getIdentifier(resourceName, "string", getActivity().getPackageName());
            if (resourceId > 0) {
                return applicationContext.getString(resourceId);
            } else {
                return resourceName;
            }
        }
    }
}
