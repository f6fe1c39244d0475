/*
 * Tests MainActivity's render button with FFmpeg replaced by a Mockito mock, so no binary runs.
 * The command the activity builds is captured, and its response handler is then called by hand to
 * drive progress, success and failure. Without an effect no command runs; with one, the inputs
 * must be copies in the temp folder and the output a numbered file in the app folder.
 */
package com.bramerel.effect.video.free;

import android.app.ProgressDialog;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;

import com.bramerel.effect.video.free.utils.AppUtils;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static com.bramerel.effect.video.free.TestFiles.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RenderTest {

    @Test
    public void renderRunsFfmpegOnCopiesAndReturnsToStart() throws Exception {
        MainActivity main = editorOnPhoto();
        // Set before any click, because the button reads this field when it runs the command.
        main.fFmpeg = mock(FFmpeg.class);
        main.findViewById(R.id.btn_transcode).performClick();
        assertTrue(ShadowToast.showedToast("Apply at least one effect"));
        verifyNoInteractions(main.fFmpeg);

        // Row 0 is the "lightfall" effect, as StartActivityTest checks.
        tap((RecyclerView) main.findViewById(R.id.recycler_view), 0);
        File clip = new File(AppUtils.TEMP_APP_FOLDER, "lightfall.mp4");
        // Gives the copied clip a 2000 ms duration, which progress is measured against:
        // time=00:00:01.00 is 1000 of 2000 ms, so the dialog shows 50 at the next check.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        main.findViewById(R.id.btn_transcode).performClick();
        ArgumentCaptor<String[]> cmd = ArgumentCaptor.forClass(String[].class);
        ArgumentCaptor<ExecuteBinaryResponseHandler> handler = ArgumentCaptor.forClass(ExecuteBinaryResponseHandler.class);
        verify(main.fFmpeg).execute(cmd.capture(), handler.capture());
        List<String> args = Arrays.asList(cmd.getValue());
        File photo = new File(AppUtils.TEMP_APP_FOLDER, "photo.jpg");
        // The input after "-i" is the photo copied into the temp folder, not the picked file.
        assertEquals(photo.getPath(), args.get(args.indexOf("-i") + 1));
        assertTrue(photo.length() > 0 && clip.length() > 0);
        assertTrue(args.contains(clip.getPath()));
        String output = args.get(args.size() - 1);
        // The output is named after the effect plus digits, such as lightfall1234.mp4, under
        // APP_FOLDER.
        assertTrue(output, output.matches(new File(AppUtils.APP_FOLDER).getPath() + "/lightfall\\d+\\.mp4"));

        handler.getValue().onProgress("frame=10 fps=0.0 q=0.0 size=0kB time=00:00:01.00 bitrate=0.0kbits/s");
        assertEquals(50, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        handler.getValue().onSuccess("");
        assertTrue(ShadowToast.showedToast("Video Created Successfully !!!"));
        // On success the editor opens StartActivity and finishes itself.
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void failedRenderDeletesOutput() throws Exception {
        MainActivity main = editorOnPhoto();
        main.fFmpeg = mock(FFmpeg.class);
        // Row 2 is used here; any effect leads to a command.
        tap((RecyclerView) main.findViewById(R.id.recycler_view), 2);
        main.findViewById(R.id.btn_transcode).performClick();
        ArgumentCaptor<String[]> cmd = ArgumentCaptor.forClass(String[].class);
        ArgumentCaptor<ExecuteBinaryResponseHandler> handler = ArgumentCaptor.forClass(ExecuteBinaryResponseHandler.class);
        verify(main.fFmpeg).execute(cmd.capture(), handler.capture());
        File output = new File(cmd.getValue()[cmd.getValue().length - 1]);
        // Creates the output as if FFmpeg had started writing it; true also proves it did not
        // exist before. onFailure has to delete it.
        assertTrue(output.createNewFile());
        handler.getValue().onFailure("Invalid data found when processing input");
        assertFalse(output.exists());
        assertTrue(ShadowToast.showedToast("Error Creating Video"));
        // After a failure the editor stays open so the user can try again.
        assertFalse(main.isFinishing());
    }
}
