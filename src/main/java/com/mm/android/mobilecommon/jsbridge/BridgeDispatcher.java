package com.mm.android.mobilecommon.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The JS bridge of both bridge web views. The page gets window.WebViewJavascriptBridge (injected
 * by the bridge web view clients when a page finishes) with callHandler(name, data, callback) and
 * registerHandler(name, handler). A page's call reaches the native handler registered under that
 * name on the main thread, and the handler's answer reaches the page's callback; a native call
 * reaches the page's handler, whose answer reaches the native JsCallback. The page talks to native
 * through the JavaScript interface named INTERFACE_NAME.
 */
public class BridgeDispatcher {

    public static final String INTERFACE_NAME = "JsBridgeNative";

    /** The JavaScript that defines window.WebViewJavascriptBridge in the page. */
    public static final String BRIDGE_SCRIPT = "javascript:(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var cbs={},hs={},seq=0;"
            + "function str(d){return typeof d==='string'?d:(d===undefined||d===null?'':JSON.stringify(d));}"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(n,d,cb){var id='';if(cb){id='js_'+(++seq);cbs[id]=cb;}" + INTERFACE_NAME + ".send(n,str(d),id);},"
            + "registerHandler:function(n,h){hs[n]=h;},"
            + "_response:function(id,d){var f=cbs[id];if(f){delete cbs[id];f(d);}},"
            + "_call:function(n,d,id){var h=hs[n];if(h){h(d,function(r){" + INTERFACE_NAME + ".respond(id,str(r));});}}"
            + "};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);"
            + "})();";

    /** Runs a javascript: url in the page. */
    public interface ScriptRunner {
        void loadUrl(String url);
    }

    private final ScriptRunner runner;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, JsBridgeHandler> handlers = new HashMap<>();
    private final Map<String, JsCallback> callbacks = new HashMap<>();
    private long sequence;

    public BridgeDispatcher(ScriptRunner runner) {
        this.runner = runner;
    }

    public void registerHandler(String name, JsBridgeHandler handler) {
        synchronized (handlers) {
            handlers.put(name, handler);
        }
    }

    /** Calls the page's handler of that name; its answer goes to callback (may be null). */
    public void callHandler(String name, String data, JsCallback callback) {
        String id = "";
        if (callback != null) {
            synchronized (callbacks) {
                id = "native_" + (++sequence);
                callbacks.put(id, callback);
            }
        }
        runScript("WebViewJavascriptBridge._call(" + JSONObject.quote(name) + "," + JSONObject.quote(data == null ? "" : data)
                + "," + JSONObject.quote(id) + ")");
    }

    private void runScript(final String script) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                runner.loadUrl("javascript:" + script);
            }
        });
    }

    @JavascriptInterface
    public void send(final String name, final String data, final String callbackId) {
        final JsBridgeHandler handler;
        synchronized (handlers) {
            handler = handlers.get(name);
        }
        if (handler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.handle(data, new JsCallback() {
                    @Override
                    public void onCallback(String answer) {
                        if (callbackId != null && callbackId.length() > 0) {
                            runScript("WebViewJavascriptBridge._response(" + JSONObject.quote(callbackId) + ","
                                    + JSONObject.quote(answer == null ? "" : answer) + ")");
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void respond(final String callbackId, final String data) {
        final JsCallback callback;
        synchronized (callbacks) {
            callback = callbacks.remove(callbackId);
        }
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCallback(data);
                }
            });
        }
    }
}
