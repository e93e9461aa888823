/*
 * A DefaultPlayer built from a BundleParams whose dispatchEvent only passes events on to
 * DefaultPlayer's own handling.
 */
package com.lorreno.videoview;

public class ViewEventHandler extends DefaultPlayer {
    private final String tag;

    public ViewEventHandler(BundleParams pBundleParam) {
        super(pBundleParam);
        tag = getClass().getSimpleName();

    }

    @Override
    public boolean dispatchEvent(Event3 event) {
        return super.dispatchEvent(event);
    }
}
