// Stand-in for ExoPlayer's SimpleExoPlayer, written for this project: keeps the media source, repeat
// mode and play state it is given and answers its getters from them; nothing is decoded or played.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer implements Player {

    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean playWhenReady;

    private SimpleExoPlayer() {
    }

    /** Replaces the media. A player already prepared stays ready with the new source. */
    public void setMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        if (playbackState != STATE_IDLE) {
            playbackState = mediaSource == null ? STATE_ENDED : STATE_READY;
        }
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    /** Ready at once when there is a source (nothing to load), ended when there is none. */
    @Override
    public void prepare() {
        playbackState = mediaSource == null ? STATE_ENDED : STATE_READY;
    }

    @Override
    public void play() {
        playWhenReady = true;
    }

    /** Back to idle; the source and play-when-ready are kept, so prepare() can start again. */
    @Override
    public void stop() {
        playbackState = STATE_IDLE;
    }

    /** Back to idle and drops the source. */
    @Override
    public void release() {
        playbackState = STATE_IDLE;
        mediaSource = null;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    @Override
    public MediaItem getCurrentMediaItem() {
        return mediaSource == null ? null : mediaSource.getMediaItem();
    }

    public static final class Builder {
        /** The context is accepted as the real builder does; the stand-in has no use for it. */
        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }
}
