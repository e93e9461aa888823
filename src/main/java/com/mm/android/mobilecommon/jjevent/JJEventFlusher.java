package com.mm.android.mobilecommon.jjevent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.executor.EventExecutor;

import java.util.List;

/**
 * Sends the kept events to the cloud. flush() puts the uploader in place (unless one is set) and
 * pushes, on the event thread, whatever has been kept so far. The uploader reports a signed-in
 * user's events as the user's (reportJjEvents) and others as a tourist's (sendJjEvents); when
 * the cloud takes them they are dropped, else they stay for the next push.
 * <p>
 * The account and cloud providers are reached by their ARouter paths, as ProviderFactory reaches
 * them, and called by name, so that this common module does not depend on the api module.
 */
public class JJEventFlusher implements EventCallback {

    static final int TIMEOUT = 10000;
    static final String SAAS_PROVIDER = "/SaasModule/provider/SaasProvider";
    static final String ACCOUNT_PROVIDER = "/UserModule/provider/AccountProvider";

    public static void flush() {
        if (EventDispatcher.listener == null) {
            EventDispatcher.listener = new JJEventFlusher();
        }
        EventExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                EventTimer.getInstance().pushEvent();
            }
        });
    }

    @Override
    public void onEvents(List<EventBean> content, String md5) {
        boolean sent = false;
        try {
            Object account = ARouter.getInstance().build(ACCOUNT_PROVIDER).navigation();
            boolean loggedIn = account != null
                    && Boolean.TRUE.equals(account.getClass().getMethod("isLoggedIn").invoke(account));
            Object cloud = ARouter.getInstance().build(SAAS_PROVIDER).navigation();
            Object result = cloud.getClass().getMethod(loggedIn ? "reportJjEvents" : "sendJjEvents", List.class, int.class)
                    .invoke(cloud, content, TIMEOUT);
            sent = Boolean.TRUE.equals(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sent) {
            JJEvent.flushEvents(md5);
        } else {
            JJEvent.clearUploadingFlag();
        }
    }
}
