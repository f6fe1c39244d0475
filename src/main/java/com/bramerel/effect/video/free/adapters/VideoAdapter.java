/*
 * Lists video files, one row each, plus one extra trailing row that is always hidden. At most one
 * row, the one whose index equals play, shows a TextureView that a looping MediaPlayer plays the
 * file on. Every other row shows a thumbnail loaded by Glide and a play button. Tapping play
 * releases the shared player, moves play to that row and rebinds every row, so the new row creates
 * a player once its surface is available. The overflow menu sends share and delete taps, with the
 * row's path and position, to the listener.
 */
package com.bramerel.effect.video.free.adapters;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bramerel.effect.video.free.R;
import com.bramerel.effect.video.free.model.Video;
import com.bramerel.effect.video.free.view.RelativeLayoutCustom;
import com.bramerel.effect.video.free.view.TextureViewCustom;

import java.io.IOException;
import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    private Context context;
    /**
     * -1 matches no row, so every row starts with a thumbnail.
     */
    private int play = -1;
    private ArrayList<Video> videos;
    /**
     * Must be non-null before the overflow menu is used, since menu taps call it directly.
     */
    private onItemVideoClickListener listener;
    /**
     * The player of the row at play; it is released when another row plays or its surface goes.
     */
    private MediaPlayer mediaPlayer;



    public VideoAdapter(Context context, ArrayList<Video> videos, onItemVideoClickListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
    }


    /**
     * Replaces the list and rebinds every row; the row count becomes the new size plus one.
     */
    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    /**
     * Marks which row plays and rebinds every row so the chosen row shows its TextureView.
     */
    public void setPlay(int play) {
        this.play = play;
        notifyDataSetChanged();
    }

    public int getPlay() {
        return play;
    }

    @Override
    public VideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(final VideoAdapter.ViewHolder holder, final int position) {
        // The extra row that getItemCount adds has index videos.size(); it is hidden and has no
        // video, so binding stops here.
        if(position == videos.size())
        {
            try {
                holder.rclItemLayout.setVisibility(View.GONE);
                return;
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Kept final so the click and surface callbacks below use the file of this bind even after
        // the holder is recycled.
        final String path = videos.get(position).getPath();
        holder.rclItemLayout.setVisibility(View.VISIBLE);
        holder.tvName.setText(videos.get(position).getName());
        if (play == position) {
            try {
                holder.imgPlay.setVisibility(View.GONE);
                holder.imgThumb.setVisibility(View.GONE);
                holder.textureView.setVisibility(View.VISIBLE);
                // Each bind sets a new listener, which replaces the one from the holder's previous
                // binding.
                holder.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                        // Each time the surface becomes available a new MediaPlayer starts looping
                        // on it, in place of the player that played before.
                        Surface surface = new Surface(surfaceTexture);
                        if (mediaPlayer != null) mediaPlayer.release();
                        mediaPlayer = new MediaPlayer();
                        try {
                            // Source, surface, prepare, start: prepare is synchronous, so it
                            // blocks the calling thread until the file is ready. Only IOException
                            // is caught here.
                            mediaPlayer.setDataSource(path);
                            mediaPlayer.setSurface(surface);
                            surface.release();
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            mediaPlayer.setLooping(true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                        // The row at play lost its surface, so its player goes. Returning true lets
                        // the view release the SurfaceTexture.
                        if (play == position && mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        return true;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

                    }
                });
                // A row that played before keeps its surface while hidden, so it plays on it now.
                if (mediaPlayer == null && holder.textureView.isAvailable()) {
                    // Calls the new listener directly with zero width and height, which the
                    // callback ignores.
                    holder.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(holder.textureView.getSurfaceTexture(), 0, 0);
                }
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

        } else {
            try {
                holder.imgPlay.setVisibility(View.VISIBLE);
                holder.imgThumb.setVisibility(View.VISIBLE);
                holder.textureView.setVisibility(View.GONE);
                // Loads the file at path into the thumbnail view; the row no longer shows a
                // TextureView here.
                Glide.with(context)
                        .load(path)
                        .into(holder.imgThumb);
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
        // Hands the popup the path and position from this bind.
        holder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(view, path, position);
            }
        });
        holder.imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping play stops the playing row, selects this row and rebinds all rows.
                if (mediaPlayer != null) mediaPlayer.release();
                mediaPlayer = null;
                play = position;
                // Rebinding every row turns the old playing row back into a thumbnail and shows
                // the TextureView on the tapped row.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // One more than the list size, for the hidden trailing row.
        return videos.size() + 1;
    }

    /**
     * Caches the row's views by id, so every bind reuses the same holder fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgMore,imgPlay,imgThumb;
        TextView tvName;
        TextureViewCustom textureView;
        RelativeLayoutCustom rclItemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            textureView = (TextureViewCustom) itemView.findViewById(R.id.textureView);
            rclItemLayout = (RelativeLayoutCustom) itemView.findViewById(R.id.rclItemLayout);
            imgMore = (ImageView) itemView.findViewById(R.id.imgMore);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            imgPlay = (ImageView) itemView.findViewById(R.id.imgPlay);
            imgThumb = (ImageView) itemView.findViewById(R.id.imgThumb);

        }
    }

    /**
     * Inflates menu_more on a popup anchored to the tapped view and sends its item taps to a
     * listener that holds this row's path and position.
     */
    private void showPopupMenu(View view, String path, int position) {
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_more, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(path, position));
        popup.show();
    }

    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        private String path;
        private int position;

        public MyMenuItemClickListener(String path, int position) {
            this.path = path;
            this.position = position;
        }

        /**
         * Returns true for share and delete, which have been handled, and false for any other
         * item.
         */
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_share:
                    listener.onItemShareClick(path, position);
                    return true;
                case R.id.action_delete:
                    listener.onItemDeleteClick(path, position);
                    return true;
                default:
            }
            return false;
        }
    }

    /**
     * Both callbacks get the file path and the adapter position. The adapter does not change its
     * own list, so after a delete the implementer must pass the new list to setVideos.
     */
    public interface onItemVideoClickListener {
        public void onItemShareClick(String path, int position);

        public void onItemDeleteClick(String path, int position);
    }
}
