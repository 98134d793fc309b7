// Stand-in for ExoPlayer's Player interface, written for this project: the playback controls and
// state getters a plain player answers; nothing is decoded.
package com.google.android.exoplayer2;

public interface Player {

    int STATE_IDLE = 1;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ALL = 2;

    void prepare();

    void play();

    void stop();

    void release();

    void setRepeatMode(int repeatMode);

    int getRepeatMode();

    boolean isPlaying();

    MediaItem getCurrentMediaItem();
}
