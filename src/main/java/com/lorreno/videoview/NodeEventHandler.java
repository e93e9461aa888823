/*
 * A DefaultPlayer built from the given BundleParams whose dispatchEvent simply defers to
 * DefaultPlayer's own handling.
 */
package com.lorreno.videoview;

public class NodeEventHandler extends DefaultPlayer {
    private final String tag;

    public NodeEventHandler(BundleParams params) {
        super(params);
        tag = getClass().getSimpleName();
    }


    @Override
    public boolean dispatchEvent(Event3 event) {
        return super.dispatchEvent(event);
    }
}
