/*
 * Robolectric tests of MainActivity, the effect editor. They cover which clip the strip plays for
 * each tap, closing when there is no photo, how drag and pinch on the overlay reach the FFmpeg
 * command, cleanup on back, the filter broadcasts, and the banner's dependence on the network.
 * Photo setup and tapping come from the TestFiles helpers. FFmpeg is replaced by a Mockito mock
 * where the command is checked.
 */
package com.bramerel.effect.video.free;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.effect.video.free.utils.AppUtils;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Map;

import static com.bramerel.effect.video.free.TestFiles.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Test
    public void bundledEffectPlaysThenServerFilesInTurn() throws Exception {
        // Two files in serverVideos/wall give strip position 1 downloaded clips.
        File folder = new File(AppUtils.serverVideos, "wall");
        folder.mkdirs();
        File a = new File(folder, "a.mp4"), b = new File(folder, "b.mp4");
        a.createNewFile();
        b.createNewFile();
        MainActivity main = editorOnPhoto();
        RecyclerView strip = (RecyclerView) main.findViewById(R.id.recycler_view);
        tap(strip, 0);
        // Position 0 has no server folder here, so its bundled raw clip plays.
        assertEquals(raw(main, "lightfall"), overlay(main));
        // Repeated taps on position 1 step through a.mp4 and b.mp4 in name order, then return to
        // the bundled clip.
        tap(strip, 1);
        assertEquals(source(Uri.fromFile(a)), overlay(main));
        tap(strip, 1);
        assertEquals(source(Uri.fromFile(b)), overlay(main));
        tap(strip, 1);
        assertEquals(raw(main, "wall"), overlay(main));
    }

    @Test
    public void noPhotoClosesEditor() {
        Glob.imgpath = null;
        MainActivity main = editor(new Intent().putExtra(AppUtils.MODE, AppUtils.NORMAL_MODE)).get();
        assertTrue(ShadowToast.showedToast("couldn't load image."));
        assertTrue(main.isFinishing());
    }

    @Test
    public void dragAndPinchPlaceOverlayInRender() throws Exception {
        MainActivity main = editorOnPhoto();
        // With FFmpeg mocked, execute runs nothing and only records the command for the captor.
        main.fFmpeg = mock(FFmpeg.class);
        tap((RecyclerView) main.findViewById(R.id.recycler_view), 3);
        View overlay = main.findViewById(R.id.video_view);
        touch(overlay, MotionEvent.ACTION_DOWN, 10, 10);
        touch(overlay, MotionEvent.ACTION_MOVE, 60, 40);
        touch(overlay, MotionEvent.ACTION_UP, 60, 40);
        touch(overlay, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer-down action carries pointer index 1 in its index bits; the two fingers start
        // 100 px apart.
        touch(overlay, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // The second finger moves until the fingers are 400 px apart, a 4x spread that the editor
        // limits to 1.5x.
        touch(overlay, MotionEvent.ACTION_MOVE, 100, 100, 500, 100);
        main.findViewById(R.id.btn_transcode).performClick();
        ArgumentCaptor<String[]> cmd = ArgumentCaptor.forClass(String[].class);
        verify(main.fFmpeg).execute(cmd.capture(), any(ExecuteBinaryResponseHandler.class));
        int w = main.width;
        // the pinch is capped at 1.5x around the fingers' midpoint (150, 100), after the drag (50, 30)
        String expected = "scale=" + (int) (w * 1.5f) + "x" + (int) (w * 1.5f) + ",colorkey=0x000000:0.01:1.0[video];"
                + "[image][video]overlay=x=" + (50 * 1.5f - 75) + ":y=" + (30 * 1.5f - 50) + "[out]";
        // With the drag (50, 30) and the midpoint (150, 100), x = 75 - 75 = 0.0 and y = 45 - 50 =
        // -5.0, printed by float concatenation just as the command must print them.
        assertTrue(String.join(" ", cmd.getValue()), String.join(" ", cmd.getValue()).contains(expected));
    }

    private static void touch(View view, int action, float... xy) {
        // Each pair of floats becomes one pointer, numbered 0 to n-1, in x, y order.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void backClosesEditorAndDeletesWorkFolders() throws Exception {
        MainActivity main = editorOnPhoto();
        // The work folders are filled first, so the test shows that back removes them along with
        // their contents.
        new File(AppUtils.BICHOOSER_PATH).mkdirs();
        new File(AppUtils.TEMP_APP_FOLDER, "scaledImage.jpg").createNewFile();
        main.findViewById(R.id.btn_back).performClick();
        assertTrue(main.isFinishing());
        assertFalse(new File(AppUtils.TEMP_APP_FOLDER).exists());
        assertFalse(new File(AppUtils.BICHOOSER_PATH).exists());
    }

    @Test
    public void broadcastsUseServerFileAndRereadFolder() throws Exception {
        MainActivity main = editorOnPhoto();
        File folder = new File(AppUtils.serverVideos, "rain");
        folder.mkdirs();
        File clip = new File(folder, "c.mp4");
        clip.createNewFile();
        main.sendBroadcast(new Intent(AppUtils.ACTION__FILTER_USE).putExtra("filterPosition", 3)
                .putExtra("videoUri", "content://effects/rain/missing.mp4"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(overlay(main));
        main.sendBroadcast(new Intent(AppUtils.ACTION__FILTER_USE).putExtra("filterPosition", 3)
                .putExtra("videoUri", "content://effects/rain/c.mp4"));
        shadowOf(Looper.getMainLooper()).idle();
        // The named file that does exist in serverVideos/rain becomes the overlay.
        assertEquals(source(Uri.fromFile(clip)), overlay(main));

        // The adapter's map of downloaded files per effect, read by reflection.
        Map<String, File[]> files = ReflectionHelpers.getField(((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter(), "categoriesList");
        assertNull(files.get("snow"));
        new File(AppUtils.serverVideos, "snow").mkdirs();
        main.sendBroadcast(new Intent(AppUtils.ACTION__FILES_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // After ACTION__FILES_CHANGED, the empty snow folder is listed as an empty array instead
        // of being absent.
        assertEquals(0, files.get("snow").length);
    }

    @Test
    public void bannerShowsOnlyOnline() throws Exception {
        assertEquals(View.VISIBLE, editorOnPhoto().findViewById(R.id.banner_AdView).getVisibility());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next editor hides the banner.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(View.GONE, editorOnPhoto().findViewById(R.id.banner_AdView).getVisibility());
    }

    /**
     * Resolves a raw resource by name to an android.resource Uri, to compare with the overlay's
     * data source.
     */
    static DataSource raw(MainActivity main, String name) {
        int id = main.getResources().getIdentifier(name, "raw", main.getPackageName());
        return source(Uri.parse("android.resource://" + main.getPackageName() + "/" + id));
    }
}
