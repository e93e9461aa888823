package com.mm.android.usermodule.base.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view half of a screen: it inflates and owns the views, while its FragmentPresenter holds
 * the logic and talks to it through the delegate's own methods.
 */
public interface ViewDelegate {

    /**
     * Inflates the content view; getRootView() returns it afterwards.
     */
    void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * The options menu resource of the screen, 0 for none.
     */
    int getMenuId();

    Toolbar getToolbar();

    View getRootView();

    /**
     * Runs once after createView, before the presenter binds its listeners: the delegate looks up
     * its views and sets up their initial state here.
     */
    void initWidget();
}
