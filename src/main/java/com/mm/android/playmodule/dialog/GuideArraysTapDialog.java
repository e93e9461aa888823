/*
 * Shows a chain of tap-through guide images in a dialog, one at a time, and records each seen
 * guide as a true boolean under its key in PreferenceHelper. A caller builds a list of GuideTip
 * entries with one of the static build methods, then passes it to setGuides before the dialog is
 * created. Each build method walks an ordered key array from resources and adds a tip for every
 * key whose feature applies. onCreateDialog adds one ImageView for the first unseen tip, and each
 * tap on the main view marks that tip seen and reuses the image for the next unseen one,
 * dismissing when none is left. Show and dismiss listeners are set as a pair and cleared after the
 * first dismiss or on detach.
 */
package com.mm.android.playmodule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class GuideArraysTapDialog extends BaseDialogFragment implements View.OnClickListener {

    private DialogInterface.OnShowListener showListener;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * This list is filled only by setGuides and is never null. Its order is the display order.
     */
    private final ArrayList<GuideTip> guides = new ArrayList<>();
    private boolean noTitle;

    public static GuideArraysTapDialog newInstance() {
        return new GuideArraysTapDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dismiss listener is called at most once. Both listeners are dropped afterwards, so a
        // later dismiss does not notify the caller again.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
            dismissListener = null;
            showListener = null;
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onDetach() {
        // Releases the caller's listeners when the fragment leaves its activity, even if no
        // dismiss happened.
        dismissListener = null;
        showListener = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The theme and the inflater both come from the activity, so without one no dialog is
        // built.
        if (getActivity() == null) {
            return null;
        }
        Dialog dialog = new Dialog(getActivity(), R.style.mobile_common_checks_dialog);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View guideView = inflater.inflate(R.layout.play_module_guide_tap_dialog, null, false);
        try {
            // The no-title feature is requested before setContentView, because window features
            // must be set before content is added.
            if (noTitle) dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(guideView);
            // onShow fires here while the dialog is being created, before it is on screen, and
            // only when guides exist.
            if (showListener != null && guides != null && guides.size() > 0) showListener.onShow(dialog);
            addGuideOverlay(guideView);
        } catch (UnsupportedOperationException e) {
            // On UnsupportedOperationException the show callback and the overlay still run. The
            // caller therefore sees onShow before the dismissal that follows is reported through
            // onDismiss.
            e.printStackTrace();
            if (showListener != null && guides != null && guides.size() > 0) showListener.onShow(dialog);
            addGuideOverlay(guideView);
            dismissAllowingStateLoss();
        }

        return dialog;
    }

    public void setListeners(DialogInterface.OnShowListener showListener, DialogInterface.OnDismissListener
            dismissListener) {
        // Requiring both listeners keeps them set and cleared together in onDismiss.
        if (showListener == null || dismissListener == null) throw new NullPointerException("show and dismiss must" +
                " be pair!");
        this.showListener = showListener;
        this.dismissListener = dismissListener;
    }

    private void addGuideOverlay(View guideView) {
        // Any missing prerequisite (an activity, guides, the main view, preferences or an unseen
        // tip) dismisses the dialog instead of showing it empty.
        if (getActivity() == null || guides == null || guides.size() == 0) {
            dismissAllowingStateLoss();
            return;
        }
        View root = guideView.findViewById(R.id.main);
        if (root == null) {
            dismissAllowingStateLoss();
            return;
        }
        PreferenceHelper helper = PreferenceHelper.getInstance(getActivity().getApplicationContext());
        if (helper == null) {
            dismissAllowingStateLoss();
            return;
        }
        ViewParent parent = root.getParent();
        // The image is added only when main sits in a FrameLayout, because onClick finds it again
        // as that FrameLayout's last child.
        if (parent instanceof FrameLayout) {
            GuideTip tip = findGuideFrom(0, helper);
            if (tip == null) {
                dismissAllowingStateLoss();
                return;
            }
            ImageView guideImage = new ImageView(root.getContext());
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            flp.gravity = tip.getGravity();
            // The left, top and bottom margins come from the tip, and the right margin is 0.
            flp.setMargins(tip.getMarginLeft(), tip.getMarginTop(), 0, tip.marginBottom);
            guideImage.setLayoutParams(flp);
            guideImage.setScaleType(ImageView.ScaleType.CENTER);
            guideImage.setImageResource(tip.getImageResId());
            // The tag carries the tip on screen, so onClick knows which key to mark and where to
            // continue.
            guideImage.setTag(tip);
            root.setOnClickListener(this);
            ((FrameLayout) parent).addView(guideImage);
        }
    }

    @Override
    public void onClick(View v) {
        // 获取交互View
        ImageView guideTip = null;
        // A click from any other source, or a last child that is not an ImageView, dismisses the
        // dialog.
        if (v.getId() == R.id.main && v.getParent() instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) v.getParent();
            if (parent != null && parent.getChildCount() > 0) {
                View view = parent.getChildAt(parent.getChildCount() - 1);
                if (view instanceof ImageView) {
                    guideTip = (ImageView) view;
                }
            }
        }
        if (guideTip == null) {
            dismissAllowingStateLoss();
            return;
        }
        GuideTip preTip = (GuideTip) guideTip.getTag();
        if (preTip == null) {
            dismissAllowingStateLoss();
            return;
        }
        // 将充当交互用的view的tag中存放的信息写入sp中，并更新交互用的view的tag以及背景图信息
        PreferenceHelper helper = PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext());
        if (helper == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The key is stored before moving on, so this tip stays hidden next time even if the user
        // leaves during a later one.
        if (preTip.getGuideKey() != null) helper.putBoolean(preTip.getGuideKey(), true);
        GuideTip nextTip = null;
        // Locates the shown tip by identity, then looks for the next unseen tip after it. With
        // guides A, B, C where B is already marked, tapping A leads to C. Tapping C, the last
        // index, leaves nextTip null and dismisses.
        for (int i = 0; i < guides.size(); i++) {
            if (preTip == guides.get(i)) {
                if (i < guides.size() - 1) {
                    nextTip = findGuideFrom(i + 1, helper);
                }
                break;
            }
        }
        if (nextTip == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The same ImageView gets a new tag, gravity, margins and image; no second view is added.
        guideTip.setTag(nextTip);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) guideTip.getLayoutParams();
        lp.gravity = nextTip.getGravity();
        lp.setMargins(0, nextTip.getMarginTop(), 0, nextTip.marginBottom);
        guideTip.setLayoutParams(lp);
        guideTip.setScaleType(ImageView.ScaleType.CENTER);
        guideTip.setImageResource(nextTip.getImageResId());
    }

    // 根据指定位置向集合中的表示的引导项目查找没显示过的引导信息，并返回
    private GuideTip findGuideFrom(int startIndex, PreferenceHelper helper) {
        GuideTip tip = null;
        int size = guides.size();
        // Returns the first tip at or after startIndex whose key is not true, or null if there is
        // none. Without a helper, every tip counts as unseen.
        for (int i = startIndex; i < size; i++) {
            if (helper == null || !helper.getBoolean(guides.get(i).getGuideKey())) {
                tip = guides.get(i);
                break;
            }
        }
        return tip;
    }

    // 视频播放页引导
    public static ArrayList<GuideTip> buildMediaPlayGuides(List<String> supportCloudDevices,
                                                           UniChannelInfo focusedCP,
                                                           UniDeviceInfo focusedDI, LCVideoView videoView) {
        // Returns null for a missing view or an empty key array; otherwise the returned list may
        // be empty. Keys already stored as true are skipped.
        if (videoView == null) {
            return null;
        }
        Context context = videoView.getContext();
        // 配置显示的多个引导信息
        String[] keys = context.getResources().getStringArray(R.array.play_module_guide_for_media_play_init);
        if (keys.length == 0) {
            return null;
        }
        PreferenceHelper helper = PreferenceHelper.getInstance(context.getApplicationContext());
        ArrayList<GuideTip> tips = new ArrayList<>();
        // This gap is added to the inset as raw pixels, not converted from dp.
        int gap = 96;
        for (String key : keys) {
            if (helper != null && helper.getBoolean(key)) {
                continue;
            }
            // Needs exactly one cloud-supporting device and a focused device that is not shared.
            // Each sub-guide is tracked under the base key plus the user id plus "1" or "2", so
            // weather and leave-message are seen separately for each account.
            if (TextUtils.equals(key, "media_play_is_tc5s_first_shown")) {
                if (supportCloudDevices != null
                        && supportCloudDevices.size() == 1 && focusedDI != null
                        && !focusedDI.isShareFrom()
                        && MediaPlayFuncSupportUtils.isSupportWeatherAndMessage(focusedCP, focusedDI)) {
                    // 天气引导
                    if (helper != null && !helper.getBoolean(key + ProviderFactory.getUserProvider().getUserId() + "1")) {
                        tips.add(new GuideTip(Gravity.TOP | Gravity.CENTER_HORIZONTAL, getGuideInset(context) + gap, R.mipmap.play_module_guide_video_weather,
                                key + ProviderFactory.getUserProvider().getUserId() + "1"));
                    }
                    // 留言引导
                    if (helper != null && !helper.getBoolean(key + ProviderFactory.getUserProvider().getUserId() + "2")) {
                        tips.add(new GuideTip(Gravity.TOP | Gravity.CENTER_HORIZONTAL, getGuideInset(context) + gap, R.mipmap.play_module_guide_video_leavemessage,
                                key + ProviderFactory.getUserProvider().getUserId() + "2"));
                    }
                }
            } else if (TextUtils.equals(key, "media_play_slide_guide_shown")) {
                // The slide guide applies only when the video view has more than one page.
                if (videoView.getPageSize() > 1) {
                    tips.add(new GuideTip(Gravity.TOP | Gravity.CENTER_HORIZONTAL, getGuideInset(context) + gap, R.mipmap.play_module_guide_4screens_slide, key));
                }
            } else if (TextUtils.equals(key, "media_play_record_check_guide")) {
                if (MediaPlayFuncSupportUtils.supportsRecord(focusedCP, focusedDI)) {
                    DisplayMetrics dm = videoView.getContext().getResources().getDisplayMetrics();
                    // The offset is half the screen width plus the inset minus px2dp(30). On a
                    // 1080-pixel-wide screen that is 540 + inset - px2dp(30).
                    tips.add(new GuideTip(Gravity.TOP | Gravity.CENTER_HORIZONTAL, dm.widthPixels / 2 + getGuideInset(context)
                            - (ScreenUtils.px2dp(videoView.getContext(), 30)), R.mipmap.play_module_guide_check_record, key));
                }
            } else if (TextUtils.equals(key, "media_play_ptz_check_guide")) {
                if (MediaPlayFuncSupportUtils.supportsPtz(focusedCP, focusedDI)) {
                    tips.add(new GuideTip(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, R.mipmap.play_module_guide_check_ptz, key));
                }
            }
        }
        return tips;
    }

    // 连续录像的引导
    public static ArrayList<GuideTip> buildContinueRecordGuides(boolean canShowScaleTip) {
        boolean scaleTip = canShowScaleTip;
        // 配置显示的多个引导信息
        Context context = ProviderFactory.getAPPProvider().getAppContext();
        if (context == null) return null;
        String[] keys = context.getResources().getStringArray(R.array.play_module_guide_for_continue_record);
        if (keys.length == 0) {
            return null;
        }
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        ArrayList<GuideTip> tips = new ArrayList<>();

        // Already-seen keys are not filtered here; findGuideFrom skips them when the dialog shows.
        for (String key : keys) {
            if (TextUtils.equals(key, "media_play_continue_record_guide")) {
                tips.add(new GuideTip(Gravity.CENTER, getGuideInset(context) / 2 - 20, R.mipmap.play_module_guide_continue_record, key));
            } else if (TextUtils.equals(key, "media_play_continue_record_scale_guide")) {
                if (!scaleTip) // 参数为 false 时不显示缩放引导
                    continue;
                // Integer math multiplies before dividing, so a 1080-pixel width gives 864 plus
                // the inset.
                tips.add(new GuideTip(Gravity.TOP | Gravity.CENTER_HORIZONTAL, context.getResources().getDisplayMetrics().widthPixels * 4 / 5 + getGuideInset(context),
                        R.mipmap.play_module_guide_continue_record_scale, key));
            }
        }

        return tips;
    }

    // 全景视角的引导
    public static ArrayList<GuideTip> buildPanoramaGuides(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo) {
        Context context = ProviderFactory.getAPPProvider().getAppContext();
        if (context == null) return null;
        String[] keys = context.getResources().getStringArray(R.array.play_module_guide_for_panorama_view);
        if (keys.length == 0) {
            return null;
        }
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        ArrayList<GuideTip> tips = new ArrayList<>();
        for (String key : keys) {
            if (helper != null && helper.getBoolean(key)) {
                continue;
            }
            if (TextUtils.equals(key, "media_play_panorama_guide")) {
                if (MediaPlayFuncSupportUtils.supportsPanorama(channelInfo, deviceInfo)) {
                    // 全景视角引导
                    GuideTip tip = new GuideTip(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, R.mipmap.play_module_guide_panorama, key);
                    // marginBottom is set on the field after construction. addGuideOverlay and
                    // onClick apply it as the image's bottom margin.
                    tip.marginBottom = 156;
                    tips.add(tip);
                }
            } else if (TextUtils.equals(key, "media_play_collections_guide")) {
                if (MediaPlayFuncSupportUtils.supportsCollectionPoint(channelInfo, deviceInfo)) {
                    // 收藏引导
                    GuideTip tip = new GuideTip(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, R.mipmap.play_module_guide_collections, key);
                    tip.marginBottom = 156;
                    tips.add(tip);
                }
            }
        }
        return tips;
    }

    public static ArrayList<GuideTip> buildSpeedGuides() {
        Context context = ProviderFactory.getAPPProvider().getAppContext();
        if (context == null) return null;
        String[] keys = context.getResources().getStringArray(R.array.play_module_speed_guide);
        if (keys.length == 0) {
            return null;
        }
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        ArrayList<GuideTip> tips = new ArrayList<>();
        // Only one key is recognised, and the others are ignored. Seen keys are not filtered here
        // either.
        for (String key : keys) {
            if (TextUtils.equals(key, "media_play_is_cloud_record_speed_guide_shown")) {
                // 云录像速度引导1
                tips.add(new GuideTip(Gravity.CENTER, getGuideInset(context) / 2 - 20, R.mipmap.play_module_guide_videotape_slide11, key));
            }
        }
        return tips;
    }

    public static ArrayList<GuideTip> buildLightGuides(boolean isFlood, View statusView) {
        Context context = ProviderFactory.getAPPProvider().getAppContext();
        if (context == null) return null;
        String[] keys;
        if (isFlood) keys = context.getResources().getStringArray(R.array.play_module_guide_flood_light);
        else
            keys = context.getResources().getStringArray(R.array.play_module_guide_spot_light);
        if (keys.length == 0) {
            return null;
        }

        int[] location = new int[2];
        // Without a status view the location stays at 0, 0, which makes topMargin negative.
        if (statusView != null) {
            statusView.getLocationOnScreen(location);
        }
        // Takes the view's screen y, minus the status bar height and 30 dp. For example, y 600
        // with a 72-pixel status bar and 30 dp as 90 pixels gives 438.
        int topMargin = location[1] - UiUtils.getStatusBarHeight(context) - UiUtils.dip2px(context, 30);

        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        ArrayList<GuideTip> tips = new ArrayList<>();
        for (String key : keys) {
            if (helper != null && helper.getBoolean(key)) {
                continue;
            }
            if (TextUtils.equals(key, "media_play_flood_siren_guide")) {
                // 全彩警号引导1
                tips.add(new GuideTip(Gravity.TOP, topMargin, R.mipmap.slide12, key));
            } else if (TextUtils.equals(key, "media_play_flood_light_guide")) {
                // 全彩灯光引导2
                if (ProviderFactory.getAPPProvider().getAppType() == 1) {
                    // The flood light and go-setting guides are added only for app type 1, while
                    // the siren and spot guides are added for any type.
                    tips.add(new GuideTip(Gravity.CENTER_HORIZONTAL, topMargin, R.mipmap.slide14, key));
                }
            } else if (TextUtils.equals(key, "media_play_flood_go_setting_guide")) {
                // 去设置引导3
                if (ProviderFactory.getAPPProvider().getAppType() == 1) {
                    tips.add(new GuideTip(Gravity.CENTER_HORIZONTAL, 0, R.mipmap.slide15, key));
                }
            } else if (TextUtils.equals(key, "media_play_spot_siren_guide")) {
                // 聚光警号引导1
                tips.add(new GuideTip(Gravity.TOP, topMargin, R.mipmap.slide12, key));
            } else if (TextUtils.equals(key, "media_play_spot_light_guide")) {
                // 聚光灯引导2
                tips.add(new GuideTip(Gravity.TOP, topMargin, R.mipmap.slide13, key));
            }
        }
        return tips;
    }

    public void setGuides(ArrayList<GuideTip> guideTips) {
        if (guideTips == null) {
            return;
        }
        // A null list is ignored and keeps the current guides. Otherwise the contents are replaced
        // by the given entries. This has to happen before onCreateDialog builds the overlay.
        this.guides.clear();
        this.guides.addAll(guideTips);
    }

    public void setNoTitle(boolean noTitle) {
        // Read in onCreateDialog, so it takes effect only when set before the dialog is created.
        this.noTitle = noTitle;
    }

    private static int getGuideInset(Context context) {
        // 52 dp in pixels, the shared base offset for the tips' positions.
        return UiUtils.dip2px(context, 52);
    }
}
