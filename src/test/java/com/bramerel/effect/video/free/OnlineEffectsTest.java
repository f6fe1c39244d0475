package com.bramerel.effect.video.free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bramerel.effect.video.free.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import effectserver.EffectsServer;

import static com.bramerel.effect.video.free.TestFiles.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineEffectsTest {
    private File served;
    private EffectsServer server;

    @Before
    public void startServer() throws Exception {
        served = Files.createTempDirectory("served").toFile();
        Files.write(new File(served, "00.mp4").toPath(), new byte[]{0, 1, 2});
        Files.write(new File(served, "01.mp4").toPath(), new byte[3000]);
        Files.write(new File(served, "list.json").toPath(), "{\"dir\":[{\"file\":\"../x.mp4\"}]}".getBytes());
        server = new EffectsServer(0, served, EffectsServer.BASE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private MainActivity editorAt(String url) throws Exception {
        Glob.imgpath = jpeg(new File(served.getParent(), "photo.jpg"), 40, 30).getPath();
        return editor(new Intent().putExtra(AppUtils.MODE, AppUtils.NORMAL_MODE), url).get();
    }

    /** Runs the main looper until the background work has shown the toast. */
    private static void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 100 && !ShadowToast.showedToast(text); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(text, ShadowToast.showedToast(text));
    }

    private static void awaitList(MainActivity main) throws InterruptedException {
        for (int i = 0; i < 100 && ReflectionHelpers.<List<?>>getField(main, "mVideoslist").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertFalse(ReflectionHelpers.<List<?>>getField(main, "mVideoslist").isEmpty());
    }

    private static void answer(String message, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lockedEffectDownloadsPlaysAndStaysUnlocked() throws Exception {
        MainActivity main = editorAt(server.url());
        awaitList(main);
        RecyclerView strip = (RecyclerView) main.findViewById(R.id.recycler_view);
        tap(strip, 9);
        answer("Do you want to download new effect", DialogInterface.BUTTON_POSITIVE);
        awaitToast("Effect Apply Successfully");
        File saved = new File(Environment.getExternalStorageDirectory(), "Videos/01.mp4");
        assertArrayEquals(Files.readAllBytes(new File(served, "01.mp4").toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals(source(Uri.fromFile(saved)), overlay(main));
        assertEquals(View.GONE, StartActivityTest.bind(strip, 9).lock_image.getVisibility());

        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        MainActivity again = editorAt(server.url());
        RecyclerView strip2 = (RecyclerView) again.findViewById(R.id.recycler_view);
        assertEquals(View.GONE, StartActivityTest.bind(strip2, 9).lock_image.getVisibility());
        assertEquals(View.VISIBLE, StartActivityTest.bind(strip2, 8).lock_image.getVisibility());
        tap(strip2, 9);
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(source(Uri.fromFile(saved)), overlay(again));
    }

    @Test
    public void errorPaths() throws Exception {
        MainActivity main = editorAt(server.url());
        awaitList(main);
        tap((RecyclerView) main.findViewById(R.id.recycler_view), 8);
        answer("Do you want to download new effect", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ShadowToast.showedToast("Cancel!"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Videos/00.mp4").exists());

        // a listed file the server no longer has fails, and leaves no file a later tap would play
        new File(served, "01.mp4").delete();
        tap((RecyclerView) main.findViewById(R.id.recycler_view), 9);
        answer("Do you want to download new effect", DialogInterface.BUTTON_POSITIVE);
        awaitToast("Error");
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Videos/01.mp4").exists());

        editorAt(NO_SERVER);
        awaitToast("Unable to fetch data from server!");

        editorAt(server.url() + "00.mp4");
        awaitToast("Json parsing error: Value \u0000\u0001\u0002 of type java.lang.String cannot be converted to JSONObject");

        main = editorAt(server.url() + "list.json");
        awaitList(main);
        tap((RecyclerView) main.findViewById(R.id.recycler_view), 8);
        answer("Do you want to download new effect", DialogInterface.BUTTON_POSITIVE);
        awaitToast("Error");
        assertFalse(new File(Environment.getExternalStorageDirectory(), "x.mp4").exists());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        editorAt(server.url());
        assertTrue(ShadowToast.showedToast("No internet, please connect!!!"));
    }
}
