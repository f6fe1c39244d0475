/*
 * Shows a list of category names with icons and puts a lock badge on rows past index 7 unless
 * their index is stored in shared preferences. The constructor registers a receiver for
 * files-changed broadcasts that runs on the given handler. Each broadcast reloads the server video
 * files of every category into the shared map and then rebinds all rows. The owner must call
 * unRegisterReceiver once the adapter is no longer used, because the receiver stays registered
 * until then.
 */
package com.bramerel.effect.video.free.adapters;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bramerel.effect.video.free.R;
import com.bramerel.effect.video.free.utils.AppUtils;
import com.bramerel.effect.video.free.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {

    private Context context;

    private String[] categories;
    private int[] categoryIcons;
    private int selectedPosition;
    private int fileCount = 0;
    /**
     * Holds the caller's map, not a copy, so the puts in refreshAdapter change the map the caller
     * also holds.
     */
    private HashMap<String, File[]> categoriesList;

    private AdapterBroadcastReceiver mBroadcastReciever;
    private int adapterPositon = -1;

    SharedPreferences prefs;
    /**
     * Holds row indexes as decimal strings, such as "9". Every bind adds the stored set again and
     * nothing here removes entries, so duplicates can build up; contains gives the same answer
     * either way.
     */
    ArrayList<String> downlodedItemPosition = new ArrayList<>();

    public CategoriesAdapter(Context context, String[] categories, HashMap<String, File[]> categoriesList, Handler handler) {
        this.context = context;
        this.categories = categories;
        this.categoriesList = categoriesList;

        mBroadcastReciever = new AdapterBroadcastReceiver();
        // Passing the handler makes onReceive, and so refreshAdapter and notifyDataSetChanged, run
        // on that handler's thread.
        context.registerReceiver(mBroadcastReciever,
                new IntentFilter(AppUtils.ACTION__FILES_CHANGED), null, handler);
        prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /**
     * Every matching broadcast triggers a full reload, whatever extras the intent carries.
     */
    private class AdapterBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAdapter();
        }
    }

    /**
     * Iterates over AppUtils.categories, not the categories array given to the constructor, and
     * replaces each key with a fresh file array. If a fetch throws one of the caught errors, that
     * key keeps its previous value and the loop moves on. All rows are rebound at the end, even
     * when every fetch failed.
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
        public ImageView lock_image;
        private TextView textView;

        ViewHolder(View itemView) {
            super(itemView);


            imageView = (ImageView) itemView.findViewById(R.id.adapter_image);
            lock_image = (ImageView) itemView.findViewById(R.id.lock_image);

            textView = (TextView) itemView.findViewById(R.id.adapter_text);

        }
    }

    private void setImage(final ViewHolder viewHolder, int i) {

        // Loads the drawable with resource id i as a bitmap and puts it into the holder's image
        // view once it is decoded.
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
        return categories.length;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        // Reads the "downloadedItemPos" set from "MyPref" on every bind; a null result means
        // nothing has been stored yet.
        Set<String> responseReceived = prefs.getStringSet("downloadedItemPos", null);
        if (responseReceived != null) {

            downlodedItemPosition.addAll(responseReceived);
        }

        // Rows 0 to 7 are never locked. Row 9, for example, is unlocked only if the stored set
        // contains "9".
        if (position > 7) {

            if (downlodedItemPosition.contains(String.format("%d", position))) {

                holder.lock_image.setVisibility(View.GONE);
            } else {

                holder.lock_image.setVisibility(View.VISIBLE);
            }

        } else {

            // Visibility is set in both branches because a recycled holder may still carry the
            // state of another row.
            holder.lock_image.setVisibility(View.GONE);
        }

        // AppUtils.categoryIcons must have an entry for every index below categories.length, or
        // this line throws.
        holder.imageView.setImageResource(AppUtils.categoryIcons[position]);
        holder.textView.setText(categories[position]);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_view1, viewGroup, false));
    }

    public void unRegisterReceiver() {
        // Unregistering a receiver that is no longer registered throws IllegalArgumentException,
        // so this must run only once per adapter.
        context.unregisterReceiver(mBroadcastReciever);
    }

    /**
     * Stores the position and fileCount plus one, for example 4 becomes 5, and then rebinds only
     * the row at that position.
     */
    public void updateEntry(int fileCount, int position) {
        this.selectedPosition = position;
        this.fileCount = fileCount + 1;

        notifyItemChanged(position);
    }
}
