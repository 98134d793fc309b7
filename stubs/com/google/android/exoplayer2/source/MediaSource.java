// Stand-in for ExoPlayer's MediaSource, written for this project: the common type of the media
// sources that SimpleExoPlayer.setMediaSource accepts.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

public interface MediaSource {

    MediaItem getMediaItem();
}
