/*
 * Remembers the last video view set as playing so that stop can pause it; stop does nothing until
 * one is set.
 */
package com.mivitra.yimiba.logic.manager;

import com.framework.library.media.view.VideoPlayView;

public class VideoPlayManager {

    private VideoPlayView playingVideo;

    public void setPlayingVideo(VideoPlayView playingVideo) {
        this.playingVideo = playingVideo;
    }

    public void stop() {
        if (playingVideo != null) {
            playingVideo.pause();
        }
    }
}
