package com.mm.android.mobilecommon.widget.swipe;

/**
 * A SwipeListener that does nothing; subclasses override onStartOpen, onOpen, onStartClose and
 * onClose as they need.
 */
public class SwipeListenerAdapter implements SwipeLayout.SwipeListener {

    public void onStartOpen(SwipeLayout layout) {
    }

    public void onOpen(SwipeLayout layout) {
    }

    public void onStartClose(SwipeLayout layout) {
    }

    public void onClose(SwipeLayout layout) {
    }

    @Override
    public void a(SwipeLayout layout) {
        onStartOpen(layout);
    }

    @Override
    public void b(SwipeLayout layout) {
        onOpen(layout);
    }

    @Override
    public void c(SwipeLayout layout) {
        onStartClose(layout);
    }

    @Override
    public void d(SwipeLayout layout) {
        onClose(layout);
    }

    @Override
    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
    }

    @Override
    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
    }
}
