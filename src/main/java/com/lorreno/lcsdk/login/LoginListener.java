/*
 * Fans login events out to a list of registered observers. The process-wide LoginListener
 * singleton implements ILoginListener and is set on LoginManager. Every callback walks the list in
 * registration order. Adding, removing and dispatching all lock on the LoginListener class object,
 * so changes to the list and dispatch do not overlap across threads.
 */
package com.lorreno.lcsdk.login;

import com.lorreno.common.log.Logger;
import com.lorreno.common.login.ILoginListener;

import java.util.ArrayList;
import java.util.List;

public class LoginListener implements ILoginListener {

    /**
     * 登录观察者
     *
     */
    public static interface ILoginObserver {
        void onNetSDKDisconnect(String deviceName);                     // Netsdk 断开通知
        void onLoginResult(int type, String deviceName, int result);    // 登录结果通知
        void onP2PLogInfo(String logInfo);                              // P2P log通知
    }
    
    /**
     * An ArrayList, so the same observer added twice is notified twice, and remove only deletes
     * one occurrence.
     */
    private List<ILoginObserver> mObserverList;
    
    private static volatile LoginListener sInstance;
    
    private LoginListener() {
        mObserverList = new ArrayList<ILoginObserver>();
    }
    
    public static LoginListener getInstance() {
        if (sInstance == null) {
            synchronized (LoginListener.class) {
                if (sInstance == null) {
                    sInstance = new LoginListener();
                }
            }
        }
       return sInstance; 
    }
    
    /**
     * Observers stay attached to the old instance; the next getInstance builds a new one with an
     * empty list.
     */
    public static void clearInstance() {
        sInstance = null;
    }
    
    public void addObserver(ILoginObserver observer) {
        if (observer == null)
            return ;
        
        // Uses the same class lock as getInstance and the dispatch loops, so adds wait for a
        // dispatch in progress to finish.
        synchronized (LoginListener.class) {
            mObserverList.add(observer);
        }
    }
    
    public void deleteObserver(ILoginObserver observer) {
        if (observer == null)
            return;
        
        synchronized (LoginListener.class) {
            mObserverList.remove(observer);
        }
    }
    
    public void deleteAll() {
        synchronized(LoginListener.class) {
            mObserverList.clear();
        }
    }

    @Override
    public void onNetSDKDisconnect(String deviceName) {
        Logger.d(tag, "LoginListener onNetSDKDisconnect "+deviceName);
        synchronized (LoginListener.class) {
            // Observers run while the lock is held. One that adds or removes observers from inside
            // its callback changes the list mid-iteration, and the ArrayList iterator then throws
            // ConcurrentModificationException.
            for (ILoginObserver l : mObserverList) {
                l.onNetSDKDisconnect(deviceName);
            }
        }
        
    }

    @Override
    public void onLoginResult(int type, String deviceName, int result) {
        Logger.d(tag,"LoginListener onLoginResult,type:"+type+",deviceSn:"+deviceName+",code"+result);
        synchronized (LoginListener.class) {
            for (ILoginObserver l : mObserverList) {
                l.onLoginResult(type, deviceName, result);
            }
        }
        
    }

    @Override
    public void onP2PLogInfo(String loginfo) {
        synchronized (LoginListener.class) {
            for (ILoginObserver l : mObserverList) {
                l.onP2PLogInfo(loginfo);
            }
        }
        
    }

    private static final String tag = "LCSDK";
}
