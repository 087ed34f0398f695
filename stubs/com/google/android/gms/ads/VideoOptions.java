package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: video settings for native
 * ads; the stand-in's ads have no video, so they are dropped.
 */
public class VideoOptions {

    private VideoOptions() {
    }

    /** Builds VideoOptions. */
    public static class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
