// Stand-in for ExoPlayer's DefaultBandwidthMeter, written for this project: built and passed on to
// DefaultDataSourceFactory; it measures nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultBandwidthMeter {

    private DefaultBandwidthMeter() {
    }

    public static final class Builder {
        /** The context is accepted as the real builder does; the stand-in has no use for it. */
        public Builder(Context context) {
        }

        public DefaultBandwidthMeter build() {
            return new DefaultBandwidthMeter();
        }
    }
}
