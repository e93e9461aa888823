package com.mm.android.mobilecommon.base.mvp;

/**
 * Presenter base kept under this name for the presenters that extend it; it holds the view
 * weakly and cancels its wrapped handlers on destroy as BasePresenter2 does.
 */
public class BasePresenter<T extends MvpView> extends BasePresenter2<T> {

    public BasePresenter(T view) {
        super(view);
    }
}
