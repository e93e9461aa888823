/*
 * Stand-in for the LoadSir library (com.kingja.loadsir, not served): holds the state pages and
 * the default state, and registers views into LoadServices.
 */
package com.kingja.loadsir.core;

import android.view.View;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class LoadSir {

    private final List<Callback> callbacks;
    private final Class<? extends Callback> defaultCallback;

    private LoadSir(Builder builder) {
        callbacks = new ArrayList<>(builder.callbacks);
        defaultCallback = builder.defaultCallback;
    }

    public LoadService register(View target) {
        return register(target, null, null);
    }

    public LoadService register(View target, Callback.OnReloadListener onReloadListener) {
        return register(target, onReloadListener, null);
    }

    /** Wraps target so that a state page can stand in its place; shows the default state. */
    public <T> LoadService<T> register(View target, Callback.OnReloadListener onReloadListener, Convertor<T> convertor) {
        return new LoadService<>(target, callbacks, defaultCallback, onReloadListener, convertor);
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> defaultCallback) {
            this.defaultCallback = defaultCallback;
            return this;
        }

        public LoadSir build() {
            return new LoadSir(this);
        }
    }
}
