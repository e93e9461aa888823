/*
 * Drives the weather, temperature and speech-interaction labels shown over one live preview
 * window. updateWeather first renders from the device's cached extra, then may start a chain of
 * three asynchronous queries: speech switch state, then device location, then weather for the
 * cached region. Each step writes its result into the device cache manager before it touches the
 * views, so a later updateWeather can render from the cache alone. Each query kind keeps one
 * outstanding BusinessHandler and cancels the previous one when it is restarted, and every
 * callback drops its result once the fragment is detached. release cancels all handlers and clears
 * every reference, after which calls return early or do nothing.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.WeatherInfo;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.fragment.MediaLivePreviewFragment;
import com.mm.android.playmodule.ui.TextCanChangedMarqueeView;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

public class LivePreviewWeatherPresenter {
    private MediaLivePreviewFragment previewFragment;

    private LCVideoView videoView;
    private LinearLayout controlLayout;

    private TextView speechStatusView;//语音状态
    private TextView temperatureView;//温度
    private TextCanChangedMarqueeView noticeView;//天气/地区

    /**
     * One handler per query kind; each fetch method cancels and replaces its own, and release
     * cancels all three.
     */
    private BusinessHandler speechTask;
    private BusinessHandler locationTask;
    private BusinessHandler weatherTask;

    public LivePreviewWeatherPresenter(MediaLivePreviewFragment previewFragment, LCVideoView videoView, LinearLayout controlLayout, TextView speechStatusView, TextView temperatureView, TextCanChangedMarqueeView noticeView) {
        this.previewFragment = previewFragment;
        this.videoView = videoView;

        this.controlLayout = controlLayout;

        this.speechStatusView = speechStatusView;
        this.temperatureView = temperatureView;
        this.noticeView = noticeView;
    }

    /**
     * 更新天气及语音显示
     * @param windowId window标识
     * @param deviceInfo 设备bean
     * @param visibleSpeech 是否显示语音交互布局
     * @param needGetSpeech 是否需要获取语音开关状态
     */
    public void updateWeather(int windowId, UniDeviceInfo deviceInfo, boolean visibleSpeech, boolean needGetSpeech) {
        // After release previewFragment is null, so this check turns every later call into a
        // no-op.
        if (deviceInfo == null || previewFragment == null) return;

        if (!visibleSpeech) {
            setViewsVisible(false);
        } else {
            setViewsVisible(true);

            // An offline device gets the placeholder weather, a "location cannot be obtained"
            // notice and a control row disabled and dimmed to 0.3 alpha; no query is started on
            // this path.
            if (!deviceInfo.isOnline()) {
                showNoWeather();
                noticeView.setSecondNotice(previewFragment.getString(R.string.play_module_dev_location_can_not_get));

                controlLayout.setEnabled(false);
                controlLayout.setAlpha(0.3f);
            } else {
                // Controls are re-enabled first so a window that was offline or shared before
                // recovers; a shared device then dims both the control row and the speech status
                // back to 0.3.
                controlLayout.setEnabled(true);
                controlLayout.setAlpha(1f);
                speechStatusView.setEnabled(true);
                speechStatusView.setAlpha(1f);
                if(deviceInfo.isShareFrom()){
                    controlLayout.setEnabled(false);
                    controlLayout.setAlpha(0.3f);
                    speechStatusView.setEnabled(false);
                    speechStatusView.setAlpha(0.3f);
                }
                // Renders from the cache: Open shows the day or night weather chosen by the
                // current time, the last region segment and the cached temperature; Close shows
                // the placeholder and the "speech interaction off" notice. A missing extra or any
                // other state leaves the labels as they were.
                DHDeviceExtra extra = ProviderFactory.getDeviceCacheManager().getDeviceExtra(deviceInfo.getSnCode());
                if (extra != null && UniDeviceInfo.SpeechState.Open.name().equalsIgnoreCase(extra.getSpeechState())) {
                    noticeView.setFirstNotice(PlayUtils.isDaytime() ? extra.getDayWeather() : extra.getNightWeather());
                    noticeView.setSecondNotice(extractCityName(extra.getRegion()));
                    temperatureView.setText(extra.getTemperature());
                } else if (extra != null && UniDeviceInfo.SpeechState.Close.name().equalsIgnoreCase(extra.getSpeechState())) {
                    showNoWeather();
                    noticeView.setSecondNotice(previewFragment.getString(R.string.play_module_dev_speech_interaction_false));//语音交互未开启
                }

                // has_weather is set only after a weather reply succeeds, so a window that already
                // has weather does not restart the chain; with no videoView nothing is fetched
                // from here.
                if (videoView != null && !videoView.getBoolExtra(windowId, "has_weather") && needGetSpeech) {
                    fetchSpeechState(windowId,deviceInfo);
                }
            }
        }
    }

    /**
     * Joins the non-empty parts with slashes and drops one trailing slash. Example: ("A", "B", "")
     * builds "A/B/" and returns "A/B"; ("A", "", "C") returns "A/C"; all empty returns "".
     */
    private String joinLocation(String country, String province, String city) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(country)) sb.append(country).append("/");
        if (!TextUtils.isEmpty(province)) sb.append(province).append("/");
        if (!TextUtils.isEmpty(city)) sb.append(city);
        String temp = sb.toString();
        return temp.endsWith("/") ? temp.substring(0, temp.length() - 1) : temp;
    }

    /**
     * Keeps the text after the last slash, so "A/B/C" becomes "C"; String.split drops trailing
     * empty pieces, so "A/B/" gives "B". Null or empty becomes the "no address" string.
     */
    private String extractCityName(String region) {
        //只显示最后一级地址
        if (TextUtils.isEmpty(region)) {
            region = previewFragment.getString(R.string.play_module_dev_location_null);//未获取到地址
        } else if (region.contains("/")) {
            String[] split = region.split("/");
            region = split[split.length - 1];
        }
        return region;
    }

    /**
     * INVISIBLE rather than GONE keeps the views' space in the layout; the marquee stops flipping
     * while hidden and reloads its notices when shown.
     */
    public void setViewsVisible(boolean visible) {
        if (speechStatusView != null) {
            speechStatusView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (controlLayout != null) {
            controlLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        if (visible) {
            if (noticeView != null) {
                noticeView.refreshNotices();
            }
        } else {
            if (noticeView != null) {
                noticeView.stopFlipping();
            }
        }
    }

    /**
     * Every query callback checks this, so replies that arrive after release or after the fragment
     * leaves its activity never touch the views.
     */
    private boolean isDetached() {
        return previewFragment == null || previewFragment.getActivity() == null || !previewFragment.isAdded();
    }

    /**
     * 查询语音开关
     * @param windowId window标识
     * @param deviceInfo 设备bean
     */
    public void fetchSpeechState(final int windowId, final UniDeviceInfo deviceInfo) {
        // Queries run only while the window still has a camera, or when there is no video view.
        // Cancelling the previous handler keeps a late reply from overwriting a newer one.
        if ((videoView == null || videoView.isCameraExist(windowId)) && deviceInfo != null) {
            Logger2.debug("test", "getSpeechRecognition: ");
            if (speechTask != null) {
                speechTask.cancle();
                speechTask = null;
            }
            speechTask = new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (!isDetached()) {
                        if (msg.what == 1) {
                            // The reply's obj is cast to int: 0 maps to Close, 1 to Open and
                            // anything else to Unknown. The state is written to the cache before
                            // the views change, so updateWeather sees it next time.
                            int speechOpen = (int) msg.obj;
                            UniDeviceInfo.SpeechState speechState = UniDeviceInfo.SpeechState.Unknown;
                            switch (speechOpen) {
                                case 0:
                                    speechState = UniDeviceInfo.SpeechState.Close;
                                    break;
                                case 1:
                                    speechState = UniDeviceInfo.SpeechState.Open;
                                    break;
                                default:
                                    speechState = UniDeviceInfo.SpeechState.Unknown;
                                    break;
                            }
                            ProviderFactory.getDeviceCacheManager().updateSpeechState(deviceInfo.getSnCode(), speechState.name());

                            // Close ends the chain with the "speech off" notice; Open or Unknown
                            // reaches fetchLocation.
                            if (speechState == UniDeviceInfo.SpeechState.Close) {
                                showNoWeather();
                                noticeView.setSecondNotice(previewFragment.getString(R.string.play_module_dev_speech_interaction_false));//语音交互未开启
                            } else if (speechState == UniDeviceInfo.SpeechState.Close) {
                                showNoWeather();
                                noticeView.setSecondNotice(previewFragment.getString(R.string.play_module_dev_location_null));//未获取到地址
                            } else {
                                fetchLocation(windowId, deviceInfo);
                            }
                        } else {
                            // A failed query records Unknown, which updateWeather's cache
                            // rendering treats like a missing state and leaves the labels alone.
                            ProviderFactory.getDeviceCacheManager().updateSpeechState(deviceInfo.getSnCode(), UniDeviceInfo.SpeechState.Unknown.name());

                            showNoWeather();
                            noticeView.setSecondNotice(previewFragment.getString(R.string.play_module_dev_location_null));//未获取到地址
                        }
                    }
                }
            };

            ProviderFactory.getDeviceProvider().getSpeechRecognition(deviceInfo.getSnCode(), "", speechTask);
        }
    }

    /**
     * 查询位置信息
     * @param windowId window标识
     * @param deviceInfo 设备bean
     */
    private void fetchLocation(final int windowId, final UniDeviceInfo deviceInfo) {
        if ((videoView == null || videoView.isCameraExist(windowId)) && deviceInfo != null) {
            if (locationTask != null) {
                locationTask.cancle();
                locationTask = null;
            }
            locationTask = new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (!isDetached()) {
                        if (msg.what == 1) {
                            //result：1有地址信息
                            //result：country；province；city；
                            //all need；
                            ArrayList<String> location = (ArrayList<String>) msg.obj;
                            // Exactly three entries (country, province, city) are required; a null
                            // list, another size or a failed reply falls through to the "no
                            // address" state below.
                            if (location != null && location.size() == 3) {
                                String country = location.get(0);//国家
                                String province = location.get(1);//省级
                                String city = location.get(2);//市级

                                // The joined location is stored first, and the region shown next
                                // and the one fetchWeather sends are both read back from the cache
                                // rather than taken from this list.
                                ProviderFactory.getDeviceCacheManager().setChannelExtraValue(deviceInfo.getSnCode(), joinLocation(country, province, city));

                                if (videoView != null) {
                                    videoView.setExtra(windowId, "deviceInfo", deviceInfo);
                                }

                                DHDeviceExtra extra = ProviderFactory.getDeviceCacheManager().getDeviceExtra(deviceInfo.getSnCode());
                                noticeView.setSecondNotice(extractCityName(extra != null?extra.getRegion():""));

                                //1、城市不需要显示整个地址，只需显示市级即可
                                //2、天气:获取该城市的天气，
                                fetchWeather(windowId ,deviceInfo);
                                // Returning here skips the fallback "no address" lines that every
                                // other path through this callback reaches.
                                return;
                            }
                        }
                        showNoWeather();
                        noticeView.setSecondNotice(previewFragment.getString(R.string.play_module_dev_location_null));//未获取到地址
                    }
                }
            };
            ProviderFactory.getDeviceProvider().getDeviceLocation(deviceInfo.getSnCode(), "" ,locationTask);
        }
    }

    /**
     * 查询天气信息
     * @param windowId window标识
     * @param deviceInfo 设备bean
     */
    private void fetchWeather(final int windowId, final UniDeviceInfo deviceInfo) {
        if ((videoView == null || videoView.isCameraExist(windowId)) && deviceInfo != null ) {
            if (weatherTask != null) {
                weatherTask.cancle();
                weatherTask = null;
            }
            weatherTask = new BusinessHandler() {//天气task
                @Override
                public void handleBusiness(Message msg) {
                    if (!isDetached()) {
                        if (msg.what == 1) {
                            WeatherInfo weatherInfo = (WeatherInfo) msg.obj;

                            // Temperature and both day and night weather are cached, so
                            // updateWeather can later pick by time of day without a new query.
                            ProviderFactory.getDeviceCacheManager().updateWeatherInfo(deviceInfo.getSnCode(), weatherInfo.getTemperature(), weatherInfo.getDayWeather(), weatherInfo.getNightWeather());

                            //天气
                            noticeView.setFirstNotice(PlayUtils.isDaytime() ? weatherInfo.getDayWeather() : weatherInfo.getNightWeather());

                            temperatureView.setText(weatherInfo.getTemperature());

                            // Setting has_weather marks this window as done, which stops
                            // updateWeather from starting the chain again.
                            if (videoView != null) {//设置设备信息以便缓存天气
                                videoView.setExtra(windowId, "deviceInfo", deviceInfo);
                                videoView.setBoolExtra(windowId, "has_weather", true);
                            }
                        } else {
                            showNoWeather();
                            noticeView.setSecondNotice(previewFragment.getString(R.string.play_module_dev_location_null));//未获取到地址
                        }
                    }
                }
            };

            // The weather is requested for the cached region, or for "" when the device has no
            // cached extra.
            DHDeviceExtra extra = ProviderFactory.getDeviceCacheManager().getDeviceExtra(deviceInfo.getSnCode());
            ProviderFactory.getDeviceProvider().getWeather(deviceInfo.getSnCode() ,extra != null?extra.getRegion():"", weatherTask);
        }
    }

    /**
     * 未获取到天气时，重置文字信息
     */
    private void showNoWeather() {
        // Resets only the weather and temperature labels; each caller then sets the second notice
        // itself to say why.
        noticeView.setFirstNotice(noticeView.getResources().getString(R.string.play_module_dev_weather_null));//暂不支持显示天气
        temperatureView.setText(R.string.play_module_dev_temperature_null);
    }

    /**
     * Handlers are cancelled before the references are cleared, so a callback already queued still
     * finds isDetached true and returns.
     */
    public void release() {
        if (speechTask != null) {
            speechTask.cancle();
            speechTask = null;
        }
        if (locationTask != null) {
            locationTask.cancle();
            locationTask = null;
        }
        if (weatherTask != null) {
            weatherTask.cancle();
            weatherTask = null;
        }

        if (previewFragment != null) {
            previewFragment = null;
        }
        if (videoView != null) {
            videoView = null;
        }
        if (controlLayout != null) {
            controlLayout = null;
        }
        if (speechStatusView != null) {
            speechStatusView = null;
        }
        if (temperatureView != null) {
            temperatureView = null;
        }
        if (noticeView != null) {
            noticeView = null;
        }
    }
}
