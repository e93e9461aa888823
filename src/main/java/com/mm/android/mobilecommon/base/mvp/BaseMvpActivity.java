/*
 * Base activity for MVP screens that creates the presenter and then sets up views, listeners and
 * data in that order during onCreate, and destroys the presenter before the activity itself is
 * torn down.
 */
package com.mm.android.mobilecommon.base.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * @Description: MVP架构的Activity基类，所有用到M-V-P架构的Activity都要继承该父类
 */
public abstract class BaseMvpActivity<T extends PresenterLifecycle> extends BaseActivity implements MvpView {

    protected T presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter comes first so initViews, initListeners and initData can use it.
        initPresenter();
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Null when initPresenter did not assign it.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
    /**
     * 子类可复写该方法进行消息的处理
     * @param baseEvent
     */
    @Override
    public void onMessageEvent(BaseEvent baseEvent){
    	
    }

    /**
     * 初始化Presenter, 必须由子类实现
     */
    protected abstract void initPresenter();

    /**
     * 初始化View, 必须由子类实现
     */
    protected abstract void initViews();

    /**
     * 初始化View的事件监听, 默认不实现
     */
    public void initListeners(){

    }
    /**
     * 初始化Data, 必须子类实现
     */
    protected abstract void initData();

}
