/*
 * Tests the path from StartActivity's gallery button to the editor. It checks the pick intent and
 * the photo Uri returned to it, Glob.imgpath, and the MainActivity intent in normal mode. It then
 * checks the editor's shown photo and its 31-row effect strip, with its font and lock icons. bind
 * is shared with OnlineEffectsTest.
 */
package com.bramerel.effect.video.free;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.effect.video.free.adapters.CategoriesAdapter;
import com.bramerel.effect.video.free.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTypeface;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void pickedPhotoOpensEditorWithPhotoAndLockedStrip() throws Exception {
        // A real 400x300 JPEG, because the editor decodes the file at Glob.imgpath to show it.
        File photo = TestFiles.jpeg(new File(System.getProperty("java.io.tmpdir"), "picked.jpg"), 400, 300);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity shadow = shadowOf(start);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Delivers RESULT_OK with the photo's file Uri to the pending pick request, as the gallery
        // would.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(photo.getPath(), Glob.imgpath);
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(AppUtils.NORMAL_MODE, editor.getStringExtra(AppUtils.MODE));

        // Started on the default NO_SERVER URL, so no online list is fetched.
        MainActivity main = TestFiles.editor(editor).get();
        assertNotNull(((ImageView) main.findViewById(R.id.image_view)).getDrawable());
        RecyclerView strip = (RecyclerView) main.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, strip.getVisibility());
        CategoriesAdapter adapter = (CategoriesAdapter) strip.getAdapter();
        // Rows 0 to 30.
        assertEquals(31, adapter.getItemCount());
        TextView name = (TextView) bind(strip, 0).itemView.findViewById(R.id.adapter_text);
        assertEquals("lightfall", name.getText().toString());
        // The font comes from the asset Comfortaa.ttf, read back through ShadowTypeface.
        assertEquals("Comfortaa.ttf", ((ShadowTypeface) Shadow.extract(name.getTypeface())).getFontDescription().getFamilyName());
        // Row 7 shows no lock, while rows 8 and 30 show it.
        assertEquals(View.GONE, bind(strip, 7).lock_image.getVisibility());
        assertEquals(View.VISIBLE, bind(strip, 8).lock_image.getVisibility());
        assertEquals(View.VISIBLE, bind(strip, 30).lock_image.getVisibility());
    }

    /**
     * Creates a holder of view type 0 and binds the position directly, without layout or
     * scrolling, so rows off screen can be checked as well.
     */
    static CategoriesAdapter.ViewHolder bind(RecyclerView strip, int position) {
        CategoriesAdapter adapter = (CategoriesAdapter) strip.getAdapter();
        CategoriesAdapter.ViewHolder holder = adapter.createViewHolder(strip, 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }
}
