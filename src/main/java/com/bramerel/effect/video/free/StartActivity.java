/*
 * Home screen: the gallery and camera buttons lead to the effect editor, and a list shows the
 * created videos. The gallery path passes the picked image to MainActivity through the static
 * fields of Glob rather than through the intent, then starts MainActivity in normal mode. The
 * camera path goes through CameraActivity. The video list is rebuilt from
 * AppUtils.getVideoInFolder on every resume and after every delete, so it follows whatever is on
 * disk.
 */
package com.bramerel.effect.video.free;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bramerel.effect.video.free.adapters.VideoAdapter;
import com.bramerel.effect.video.free.model.Video;
import com.bramerel.effect.video.free.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Home screen: the user picks a photo, and the effect editor opens on it, or opens the camera;
 * below, the videos created so far, newest first, to play, share or delete.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener,
        VideoAdapter.onItemVideoClickListener {
    /**
     * Request code that ties the gallery result in onActivityResult back to this pick.
     */
    private static final int PICK_IMAGE = 1;
    private VideoAdapter videoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        RecyclerView videos = (RecyclerView) findViewById(R.id.rv_videos);
        videos.setLayoutManager(new LinearLayoutManager(this));
        videoAdapter = new VideoAdapter(this, new ArrayList<Video>(), this);
        videos.setAdapter(videoAdapter);
        // Storage and camera permissions are requested on every create with request code 0;
        // nothing here waits for the answer.
        ActivityCompat.requestPermissions(this, new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA}, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the folder again here picks up videos that were rendered or deleted while
        // another screen was in front.
        videoAdapter.setVideos(AppUtils.getVideoInFolder(this));
    }

    @Override
    public void onItemShareClick(String path, int position) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/mp4");
        // The stream is a file Uri built directly from the video's path.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        share.putExtra(Intent.EXTRA_TEXT, Data.share_string + "\n" + Data.store_link);
        startActivity(Intent.createChooser(share, "Share video"));
    }

    @Override
    public void onItemDeleteClick(String path, int position) {
        AppUtils.deleteFile(this, path);
        // The whole list is reloaded from disk rather than one row being removed, so position is
        // not needed.
        videoAdapter.setVideos(AppUtils.getVideoInFolder(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gallery:
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
                break;
            case R.id.btn_camera:
                startActivity(new Intent(this, CameraActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, leaves this screen as it is.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Glob.uri = data.getData();
            // Can be null when the media store has no path for the Uri; MainActivity still starts,
            // and EditorTest shows that a null path closes the editor with a toast.
            Glob.imgpath = getPath(Glob.uri);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(AppUtils.MODE, AppUtils.NORMAL_MODE);
            startActivity(intent);
        }
    }

    /**
     * The file path behind a picked image: a file Uri's own path, else the media store's.
     */
    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Only the DATA column is requested, so column 0 holds the file path.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        // Null when the query returns no cursor or no rows.
        return path;
    }
}
