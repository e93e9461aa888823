/*
 * An LCPlayer built from BundleParams whose toString and dispatchEvent only defer to LCPlayer, so
 * it numbers, stores and routes events exactly like its parent.
 */
package com.lorreno.videoview;

/**
 * Default implementation
 * <p/>
 * with a {@link #simpleName} field provided.
 */
public class NamedPlayer extends LCPlayer {

    private final String simpleName = getClass().getSimpleName();

    public NamedPlayer(BundleParams source) {
        super(source);
    }

    @Override
    public String toString() {
        final String result = super.toString();
        return result;
    }


    @Override
    public boolean dispatchEvent(Event3 event) {
        return super.dispatchEvent(event);
    }

}
