package com.bramerel.effect.video.free;

/**
 * One entry of the online effects list: the file name the server lists.
 */
public class VideoModel {
    /**
     * Null until setVideoName is called.
     */
    private String videoName;

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}
