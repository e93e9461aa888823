package com.lorreno.videoview;

/**
 * Default implementation of {@link Player}
 */
public class DefaultPlayer extends LCPlayer {

    /**
     * The source goes straight to LCPlayer, which takes the next ID from the shared counter.
     */
    public DefaultPlayer(BundleParams source) {
        super(source);
    }
}
