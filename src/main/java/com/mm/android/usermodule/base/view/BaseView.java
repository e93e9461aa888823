/*
 * Base for view delegates that inflate one layout and hand out its widgets. createView must run
 * before anything that reads rootView, since findView, setOnClickListeners and getActivity all use
 * it. Subclasses supply only the layout id, and the menu id, toolbar and initWidget defaults do
 * nothing.
 */
package com.mm.android.usermodule.base.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseView implements ViewDelegate {

    /**
     * Maps a view id to the widget already looked up, so repeated lookups skip findViewById.
     */
    protected final SparseArray<View> viewCache = new SparseArray<>();

    protected View rootView;

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the caller gets the view and decides where to add
        // it.
        rootView = inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    /**
     * 返回内容视图的布局文件id
     *
     * @return int id.
     */
    public abstract int getLayoutResId();

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void initWidget() { /* ignore default behaviors */ }


    public <T extends View> T findView(int viewId) {
        T someView;
        // On a miss the result of findViewById is stored, and later calls for the same id return
        // the stored entry.
        if ((someView = (T) viewCache.get(viewId)) == null) {
            someView = (T) rootView.findViewById(viewId);
            viewCache.put(viewId, someView);
        }
        return someView;
    }

    /**
     * 获得一个控件的实例，与findView效果相同
     *
     * @param viewId 控件的id
     * @param <T>    控件实例类型.
     * @return 控件实例
     */
    public <T extends View> T findViewSafe(int viewId) {
        return findView(viewId);
    }

    /**
     * 给多个view设置同一个listener
     */
    public void setOnClickListeners(View.OnClickListener listener, int... viewIds) {
        // A null varargs array means there is nothing to bind.
        if (viewIds != null) {
            for (int viewId : viewIds) {
                findViewSafe(viewId)
                        .setOnClickListener(listener);
            }
        }
    }

    /**
     * 通过上下文获得当前活跃的Activity实例
     *
     * @param <T> activity类型
     * @return Activity实例
     */
    public <T extends Activity> T getActivity() {
        // The inflater's context is cast to whatever Activity type the caller expects, and the
        // cast is unchecked.
        return (T) rootView.getContext();
    }
}
