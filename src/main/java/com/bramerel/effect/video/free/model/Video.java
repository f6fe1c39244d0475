package com.bramerel.effect.video.free.model;

/**
 * A created video: its last-modified time, file name and absolute path.
 */
public class Video {
    /**
     * All three fields are set only in the constructor.
     */
    private long lastModified;
    private String name;
    private String path;

    public Video(long lastModified, String name, String path) {
        this.lastModified = lastModified;
        this.name = name;
        this.path = path;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
