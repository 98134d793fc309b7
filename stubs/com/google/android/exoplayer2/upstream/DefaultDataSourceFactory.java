// Stand-in for ExoPlayer's DefaultDataSourceFactory, written for this project: keeps the user agent
// and bandwidth meter it is given for the media source factories; it opens no connections.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory {

    private final Context context;
    private final String userAgent;
    private final DefaultBandwidthMeter bandwidthMeter;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        this.context = context;
        this.userAgent = userAgent;
        this.bandwidthMeter = bandwidthMeter;
    }
}
