/*
 * Holds the display options for a play window's cover (loading, controls, dynamic cover), two
 * cover listeners and an Activity. The constructor is private, so instances come only from the
 * nested Builder. The Builder collects values through chained setters, and build copies them into
 * a new PlayConfig.
 */
package com.mm.android.playmodule.cover;

import android.app.Activity;

public class PlayConfig {
    private boolean showLoading = false;
    private boolean showControls = true;
    private boolean dynamicCover = false;

    private CoverView.CoverViewListener coverFactory;
    private CoverView.ImageCheckListener coverListener;

    private Activity activity;

    private PlayConfig(){

    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public boolean isShowControls() {
        return showControls;
    }





    /**
     * A built config takes its flags from the Builder's defaults. So showControls starts false and
     * dynamicCover starts true, not the values set by PlayConfig's own field initializers.
     */
    public static class Builder{
        private boolean showLoading = false;
        private boolean showControls = false;
        private boolean dynamicCover = true;
        private CoverView.CoverViewListener coverFactory;
        private CoverView.ImageCheckListener coverListener;
        private Activity activity;

        public Builder setDynamicCover(boolean dynamicCover) {
            this.dynamicCover = dynamicCover;
            return this;
        }

        public Builder setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        public Builder setShowControls(boolean showControls) {
            this.showControls = showControls;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public PlayConfig build(){
            PlayConfig playConfig = new PlayConfig();
            // The listeners and the activity are copied only when non-null; otherwise the config
            // keeps its null default. The three flags are always copied.
            if (coverListener != null)
                playConfig.coverListener = coverListener;
            if (coverFactory != null)
                playConfig.coverFactory = coverFactory;
            playConfig.showLoading = showLoading;
            playConfig.dynamicCover = dynamicCover;
            playConfig.showControls = showControls;
            if (activity != null)
                playConfig.activity = activity;
            return playConfig;
        }
    }
}
