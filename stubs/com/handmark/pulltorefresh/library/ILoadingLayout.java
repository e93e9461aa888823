/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh, not served): the labels
 * that a pull-to-refresh header or footer shows while pulled, released and refreshing.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
