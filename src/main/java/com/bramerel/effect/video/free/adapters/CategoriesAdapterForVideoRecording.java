/*
 * Shows one row of category icons for the recording screen, and leaves rows past index 7 without
 * an icon. The constructor registers a receiver for files-changed broadcasts that runs on the
 * given handler. Each broadcast reloads the server video files of every category into the shared
 * map and then rebinds all rows. The owner must call unRegisterReceiver when the adapter is no
 * longer used.
 */
package com.bramerel.effect.video.free.adapters;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bramerel.effect.video.free.R;
import com.bramerel.effect.video.free.utils.AppUtils;
import com.bramerel.effect.video.free.utils.FileUtils;

import java.io.File;
import java.util.HashMap;

public class CategoriesAdapterForVideoRecording extends RecyclerView.Adapter<CategoriesAdapterForVideoRecording.ViewHolder> {

    private Context context;

    private String[] categories;
    private int[] categoryIcons;
    private int selectedPosition;
    private int fileCount = 0;
    /**
     * The caller's own map; refreshAdapter writes into it in place.
     */
    private HashMap<String, File[]> categoriesList;

    private AdapterBroadcastReceiver mBroadcastReciever;


    public CategoriesAdapterForVideoRecording(Context context, String[] categories, HashMap<String, File[]> categoriesList, Handler handler) {
        this.context = context;
        this.categories = categories;
        this.categoriesList = categoriesList;

        mBroadcastReciever = new AdapterBroadcastReceiver();
        // With the handler, onReceive and the rebind that follows it run on that handler's thread.
        context.registerReceiver(mBroadcastReciever,
                new IntentFilter(AppUtils.ACTION__FILES_CHANGED), null, handler);
    }

    private class AdapterBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAdapter();
        }
    }

    /**
     * Goes through AppUtils.categories rather than the constructor's array and replaces each entry
     * with a fresh file array. A category whose fetch throws one of the caught errors keeps its
     * old entry, and all rows are still rebound afterwards.
     */
    private void refreshAdapter() {

        for (int i = 0; i < AppUtils.categories.length; i++) {
            try {
                categoriesList.put(AppUtils.categories[i], FileUtils.getServerVideos(AppUtils.categories[i]));
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            } catch (StackOverflowError ex) {
                ex.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);


            imageView = (ImageView) itemView.findViewById(R.id.adapter_image);

        }
    }

    private void setImage(final ViewHolder viewHolder, int i) {

        // Glide decodes the drawable resource i to a bitmap and sets it on the holder's image
        // view.
        Glide.with(context).asBitmap().load(i).into(new BitmapImageViewTarget(viewHolder.imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                viewHolder.imageView.setImageBitmap(resource);
                super.setResource(resource);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the constructor's array, while the icons come from
        // AppUtils.categoryIcons.
        return categories.length;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        // Indexes 0 to 7 show their icon. From index 8 on, the row stays in the list with its icon
        // hidden.
        if (position > 7) {


            holder.imageView.setVisibility(View.GONE);

        } else {

            // a recycled holder may have been hidden for a later position
            holder.imageView.setVisibility(View.VISIBLE);
            // AppUtils.categoryIcons needs an entry for each index from 0 to 7 that is shown.
            holder.imageView.setImageResource(AppUtils.categoryIcons[position]);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_view_videorecording, viewGroup, false));
    }

    public void unRegisterReceiver() {
        // Must run exactly once; a second unregister of the same receiver throws
        // IllegalArgumentException.
        context.unregisterReceiver(mBroadcastReciever);
    }

    /**
     * Records the position and fileCount plus one, for example 2 becomes 3, and rebinds only that
     * row.
     */
    public void updateEntry(int fileCount, int position) {
        this.selectedPosition = position;
        this.fileCount = fileCount + 1;

        notifyItemChanged(position);
    }
}
