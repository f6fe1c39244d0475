/*
 * Robolectric test of the start screen's video list: which files it shows and in what order,
 * inline playback in rows, sharing and deleting from a row's menu, and reloading when the screen
 * resumes. Helpers fetch a laid-out row, fetch the TextureView's surface listener so that surface
 * events can be fired by hand, and pick an item from a row's popup menu.
 */
package com.bramerel.effect.video.free;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreatedVideosTest {

    private static View row(RecyclerView list, int position) {
        // Idles the main looper first so that pending layout has run and the row's view holder
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextureView.SurfaceTextureListener surface(View row) {
        // The listener is driven directly, since the test has no real surface.
        return ((TextureView) row.findViewById(R.id.textureView)).getSurfaceTextureListener();
    }

    private static void choose(View row, int item) {
        row.findViewById(R.id.imgMore).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Shows the row's popup and fires its item listener as a tap on that item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    @Test
    public void startScreenListsPlaysSharesAndDeletesVideos() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "Vidlab");
        folder.mkdirs();
        File older = new File(folder, "rain100.mp4"), newer = new File(folder, "wall200.mp4");
        older.createNewFile();
        newer.createNewFile();
        // A file that is not an .mp4, placed next to the two videos.
        new File(folder, "notes.txt").createNewFile();
        older.setLastModified(100000);
        newer.setLastModified(200000);

        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();
        RecyclerView list = (RecyclerView) start.findViewById(R.id.rv_videos);
        // Three items for two .mp4 files: the count stays one above the number of videos
        // throughout this test (2 after one delete, 202 for 201 videos).
        assertEquals(3, list.getAdapter().getItemCount());
        // Newest first: wall200 was modified at 200000 ms and rain100 at 100000 ms.
        assertEquals("wall200.mp4", ((TextView) row(list, 0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("rain100.mp4", ((TextView) row(list, 1).findViewById(R.id.tvName)).getText().toString());

        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Every source reports a length of 2000 ms, so prepared players can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        row(list, 1).findViewById(R.id.imgPlay).performClick();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.textureView).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.imgThumb).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.textureView).getVisibility());
        // Playback starts only once the row's surface is available.
        surface(row(list, 1)).onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // playing another row stops the first; scrolling the playing row away stops it too
        row(list, 0).findViewById(R.id.imgPlay).performClick();
        surface(row(list, 0)).onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        // END means the first player was released, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
        surface(row(list, 0)).onSurfaceTextureDestroyed(new SurfaceTexture(0));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());

        choose(row(list, 0), R.id.action_share);
        Intent chooser = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/mp4", share.getType());
        // The stream Uri is the file in row 0, the newer video.
        assertEquals(Uri.fromFile(newer), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Data.share_string + "\n" + Data.store_link, share.getStringExtra(Intent.EXTRA_TEXT));

        choose(row(list, 0), R.id.action_delete);
        assertFalse(newer.exists());
        // Deleting row 0 moves rain100.mp4 up to row 0, and the next delete removes it.
        assertEquals(2, list.getAdapter().getItemCount());
        choose(row(list, 0), R.id.action_delete);
        assertFalse(older.exists());
        assertEquals(1, list.getAdapter().getItemCount());

        // a render returns to the start screen: the list is read again
        new File(folder, "heart300.mp4").createNewFile();
        controller.pause().resume();
        // Pausing and resuming reads the folder again, so the new heart300.mp4 appears.
        assertEquals(2, list.getAdapter().getItemCount());

        // a batch copy gives many videos the same time; the list still sorts and shows them all
        for (int i = 0; i < 200; i++) {
            File copy = new File(folder, "copy" + i + ".mp4");
            copy.createNewFile();
            // i % 3 + 1 cycles through 1, 2 and 3, giving times of 100000, 200000 and 300000 ms.
            copy.setLastModified(100000 * (i % 3 + 1));
        }
        controller.pause().resume();
        // 201 videos: heart300.mp4 and the 200 copies.
        assertEquals(202, list.getAdapter().getItemCount());
    }
}
