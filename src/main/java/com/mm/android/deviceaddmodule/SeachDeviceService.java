/*
 * Bound Android service that repeatedly runs a local network device search through INetSDK and
 * passes each IPv4 result, with its trimmed serial number, to registered listeners. Clients bind
 * to get a SearchBinder, add listeners and start the search. searchRunnable then starts an SDK
 * search and either re-posts itself or sends watchdog message 1. The handler uses lastResultTime
 * and DeviceSearchManager's searching flag to decide between restarting the search and checking
 * again later. Connectivity broadcasts reset the manager's network and restart the search.
 */
package com.mm.android.deviceaddmodule;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.deviceaddmodule.helper.HelpTipHelper;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.concurrent.CopyOnWriteArrayList;

public class SeachDeviceService extends Service
{
    /**
     * Handle returned by StartSearchDevices. Zero means no search was started or the start failed,
     * and stop and cancel skip the provider call in that case.
     */
    private long searchHandle;
    private BroadcastReceiver receiver;
    /**
     * Set to null in onDestroy, so every use checks for null first. The copy-on-write list lets
     * the SDK callback iterate while listeners are added or removed.
     */
    private CopyOnWriteArrayList<DeviceSearchManager.SearchListener> listeners;
    
    @Override
    public IBinder onBind(Intent intent)
    {
        // Each bind gets a new binder, but every binder delegates to this one service instance.
        return new SearchBinder();
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        listeners = new CopyOnWriteArrayList<>();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new ConnectivityReceiver();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering normally delivers it at once
        // and that triggers a first search.
        registerReceiver(receiver, filter);
    }
    
    /**
     * 开始搜索
     */
    private void startSearch()
    {
        // Removing before posting keeps at most one pending run, so repeated start calls don't
        // stack searches.
        handler.removeCallbacks(searchRunnable);
        handler.post(searchRunnable);
    }
    
    /**
     * 停止搜索
     */
    private void stopSearch()
    {
        // Removing message 1 as well stops the watchdog from re-posting searchRunnable after a
        // full stop.
        handler.removeMessages(1);
        handler.removeCallbacks(searchRunnable);
        if (searchHandle != 0)
        {
            ProviderFactory.getDeviceAddProvider().stopSearchDevices(searchHandle, null);
        }
    }
    
    
    /**
     * 取消搜索
     */
    private void cancelSearch()
    {
        // Unlike stopSearch, this leaves a pending message 1 in place, so a later check can still
        // re-post the search while the manager reports searching.
        handler.removeCallbacks(searchRunnable);
        if (searchHandle != 0)
        {
            ProviderFactory.getDeviceAddProvider().stopSearchDevices(searchHandle);
        }
    }
    
    private void addListener(DeviceSearchManager.SearchListener listener)
    {
        if (listeners != null)
        {
            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }
    
    private void removeListener(DeviceSearchManager.SearchListener listener)
    {
        if (listeners != null)
        {
            if (listeners.contains(listener))
            {
                listeners.remove(listener);
            }
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The receiver is unregistered before stopping, so a connectivity change can't restart the
        // search afterwards.
        unregisterReceiver(receiver);
        stopSearch();
        if (listeners != null)
        {
            listeners.clear();
        }
        // SDK callbacks that arrive after this see null and deliver nothing.
        listeners = null;
    }

    private class ConnectivityReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
            {
                DeviceSearchManager.getInstance().resetNetwork();
                // 开启搜索
                startSearch();
            }
        }
    }

    public class SearchBinder extends Binder
    {
        public void startSearch()
        {
        	// 使用服务进行搜索
            SeachDeviceService.this.startSearch();
        }

        /**
         * The binder's stop maps to cancelSearch, not to stopSearch.
         */
        public void stopSearch()
        {
        	// 停止搜索
            SeachDeviceService.this.cancelSearch();
        }

        public void addListener(DeviceSearchManager.SearchListener listener)
        {
        	// 添加监听器
            SeachDeviceService.this.addListener(listener);
        }

        public void removeListener(DeviceSearchManager.SearchListener listener)
        {
        	// 移除监听器
            SeachDeviceService.this.removeListener(listener);
        }
    }
    
    /**
     * Time in milliseconds of the last SDK callback, null results included. It stays 0 until the
     * first result, so the first time checks always count as stale.
     */
    long lastResultTime = 0;
    
    /**
     * Built without a Looper, so it is bound to the thread that creates the service, and both
     * message 1 and searchRunnable run there.
     */
    Handler handler = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            
            // 超过2秒没有搜索结果时重新搜索, 否则继续等待
            if (DeviceSearchManager.getInstance().searching)
            {
                // Example: last result at 10000 and now 12500 gives 2500 > 2000, so the search
                // re-runs after 500 ms. At 11000 the gap is 1000, so the handler checks again in
                // 500 ms.
                if (System.currentTimeMillis() - lastResultTime > 2000)
                {
                    handler.removeMessages(1);
                    handler.removeCallbacks(searchRunnable);
                    handler.postDelayed(searchRunnable, 500);
                }
                else
                {
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 500);
                }
            }
        }
    };
    
    Runnable searchRunnable = new Runnable()
    {
        
        @Override
        public void run()
        {
            // Without a network nothing is rescheduled, and the loop waits for a connectivity
            // broadcast or a start call.
            if (HelpTipHelper.isNetworkConnected(ProviderFactory.getAPPProvider().getAppContext()))
            {
                DeviceSearchManager.getInstance().prepareSearch();
                if (searchHandle != 0)
                {
                	// 停止搜索
                    SeachDeviceService.this.cancelSearch();
                 }
                searchHandle = INetSDK.StartSearchDevices(new CB_fSearchDevicesCB()
                {
                    
                    @Override
                    public void invoke(DEVICE_NET_INFO_EX deviceNetInfo)
                    {
                        // The time is set before the null check, so even an empty callback counts
                        // as activity.
                        lastResultTime = System.currentTimeMillis();
                        if (deviceNetInfo == null)
                        {
                            return;
                        }
                        // trim also strips trailing NUL padding, since trim removes every char at
                        // or below space.
                        String serialNo = new String(deviceNetInfo.szSerialNo).trim();
                        if (deviceNetInfo.iIPVersion == 4 && listeners != null)
                        {
                            for (int cunt = 0; cunt < listeners.size(); cunt++)
                            {
                                DeviceSearchManager.SearchListener listener = listeners.get(cunt);
                                if (listener != null)
                                {
                                    listener.onSearchResult(serialNo, deviceNetInfo);
                                }
                            }
                        }
                    }
                });
                // A result in the last 500 ms hands control to the watchdog. Otherwise the whole
                // search restarts in 2 s. Example: last result at 1000 and now 4000 gives 3000 >
                // 500, so it re-runs at 6000.
                if (System.currentTimeMillis() - lastResultTime > 500)
                {
                    handler.removeMessages(1);
                    handler.removeCallbacks(searchRunnable);
                    handler.postDelayed(searchRunnable, 2000);
                }
                else
                {
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 500);
                }
                if (searchHandle == 0)
                {
                    // Masking clears the sign bit, so the logged error code is never negative.
                    Logger2.debug("SeachDeviceService", "error： " + (0x7FFFFFFF & INetSDK.GetLastError()));
                }
            }
        }
    };
}
