/*
 * Stand-in for the AlphaMovieView library (a renderer, not served here): a TextureView that plays
 * the given Uri, looping, with the platform MediaPlayer once it has a surface.
 */
package com.alphamovie.lib;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class AlphaMovieView extends TextureView implements TextureView.SurfaceTextureListener {
    private MediaPlayer mediaPlayer;
    private OnVideoStartedListener onVideoStartedListener;

    public interface OnVideoStartedListener {
        void onVideoStarted();
    }

    public AlphaMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoFromUri(Context context, Uri uri) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (onVideoStartedListener != null) {
                    onVideoStartedListener.onVideoStarted();
                }
            }
        });
        try {
            mediaPlayer.setDataSource(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        if (isAvailable()) {
            prepare(getSurfaceTexture());
        }
    }

    private void prepare(SurfaceTexture texture) {
        mediaPlayer.setSurface(new Surface(texture));
        mediaPlayer.prepareAsync();
    }

    public void setOnVideoStartedListener(OnVideoStartedListener listener) {
        onVideoStartedListener = listener;
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mediaPlayer != null) {
            prepare(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
