/*
 * Stand-in for the LoadSir library (com.kingja.loadsir, not served): puts a FrameLayout in the
 * registered view's place (same position and layout params), with the view inside it, and shows
 * either the view (SuccessCallback) or one state page over it. Pages are inflated when first
 * needed.
 */
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadService<T> {

    private final Context context;
    private final FrameLayout loadLayout;
    private final View successView;
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Map<Class<? extends Callback>, View> pages = new HashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    private final Convertor<T> convertor;

    LoadService(View target, List<Callback> callbackList, Class<? extends Callback> defaultCallback,
                Callback.OnReloadListener onReloadListener, Convertor<T> convertor) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) {
            throw new IllegalArgumentException("LoadSir: the registered view has no parent");
        }
        this.context = target.getContext();
        this.successView = target;
        this.onReloadListener = onReloadListener;
        this.convertor = convertor;
        for (Callback callback : callbackList) {
            callbacks.put(callback.getClass(), callback);
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeViewAt(index);
        loadLayout = new FrameLayout(context);
        parent.addView(loadLayout, index, params);
        loadLayout.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (defaultCallback != null) {
            showCallback(defaultCallback);
        }
    }

    public void showSuccess() {
        showCallback(SuccessCallback.class);
    }

    /** Shows the page of the given state, or the registered view for SuccessCallback. */
    public void showCallback(Class<? extends Callback> callback) {
        View shown = callback == SuccessCallback.class ? successView : page(callback);
        for (int i = 0; i < loadLayout.getChildCount(); i++) {
            View child = loadLayout.getChildAt(i);
            child.setVisibility(child == shown ? View.VISIBLE : View.GONE);
        }
    }

    public void showWithConvertor(T t) {
        if (convertor == null) {
            throw new IllegalArgumentException("LoadSir: no Convertor was registered");
        }
        showCallback(convertor.map(t));
    }

    /** Hands the state's page (inflated now if it wasn't yet) to transport. */
    public LoadService<T> setCallBack(Class<? extends Callback> callback, Transport transport) {
        transport.order(context, page(callback));
        return this;
    }

    private View page(Class<? extends Callback> type) {
        View view = pages.get(type);
        if (view == null) {
            final Callback callback = callbacks.get(type);
            if (callback == null) {
                throw new IllegalArgumentException("LoadSir: " + type.getSimpleName() + " was not added to the Builder");
            }
            view = LayoutInflater.from(context).inflate(callback.layoutId(), loadLayout, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!callback.handleReload(context, v) && onReloadListener != null) {
                        onReloadListener.onReload(v);
                    }
                }
            });
            view.setVisibility(View.GONE);
            loadLayout.addView(view);
            pages.put(type, view);
        }
        return view;
    }
}
