/*
 * Stand-in for the X5 web view of the TBS SDK (com.tencent.smtt): the served SDK jar downloads its
 * engine from its maker's servers at run time, which this build neither reaches nor calls. Here
 * everything hands on to android.webkit, as the SDK itself does when it has no X5 engine: a value
 * handed back to the page, such as the files picked in a file chooser.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
