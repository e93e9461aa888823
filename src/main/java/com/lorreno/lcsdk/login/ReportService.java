/*
 * Repeatedly reports that a device stream is being pulled. startReport stores the device, channel
 * and mode, then schedules a Timer task that calls Login.reportPullStream at once and then every
 * 10 seconds. stopReport cancels the timer and, on a new thread, sends one stop report using the
 * stored fields. The client id is static and shared by every instance.
 */
package com.lorreno.lcsdk.login;

import com.lorreno.common.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 上报服务类
 *
 */
public class ReportService {
    private String mDeviceId;
    private int mChannelId;
    private int mStreamMode;
    
    
    private Timer mTimer;
    private TimerTask mTask;

    /**
     * Static, so a setClientId call also changes the id used by later ticks of timers that are
     * already running.
     */
    private static String mClientId = "";
    
    private static final String tag = "LCSDK";
    
    static public void setClientId(String clientId) {
        mClientId = clientId;
    }
    
    public void startReport(final String deviceId, final int channelId, final int streamMode, final int streamType){
        mDeviceId = deviceId ;
        mChannelId = channelId;
        mStreamMode = streamMode;
        mTimer = new Timer();
        mTask = new TimerTask(){

            @Override
            public void run() {
                Logger.d(tag, "reportPullStream");
                Login.getInstance().reportPullStream(mClientId, deviceId, channelId, streamMode, streamType);
            }
            
        };
        // report immediately, then every 10 seconds
        mTimer.schedule(mTask, 0, 10000);
    }
    
    public void stopReport(){    
        Logger.d(tag, "stop Report");
        // Returns early when stopReport is called before startReport or called a second time, so
        // no stop report is sent.
        if (mTimer == null && mTask == null)
            return ;
        
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        Logger.d(tag, "reportStopPullStream");
        // Sent on its own thread so the caller does not wait for the report; it reads the fields
        // stored by startReport.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Login.getInstance().reportStopPullStream(mClientId, mDeviceId, mChannelId, mStreamMode);
            }}).start();
    }
}
