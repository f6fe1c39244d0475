/*
 * Lets the user lay an animated effect video over a still photo, move and pinch-scale it by touch,
 * and render the result into an MP4 with FFmpeg. onCreate prepares the folders, preferences and
 * views, loads the image named by the launching intent, loads the FFmpeg binary, registers a
 * broadcast receiver and fetches the remote effect listing. Taps in the horizontal effect list
 * choose a bundled, server-cached or downloadable effect through setVideoSource, which also
 * installs the touch handler that edits the shared matrix. The transcode button runs
 * startRenderVideo, which reads that matrix to build the overlay command for trancodeVideo; after
 * a successful render, closing the interstitial ad, or having no ad loaded, returns to
 * StartActivity. DownloadVideo saves effects into a Videos folder and records the tapped list
 * position in preferences so the mark survives restarts.
 */
package com.bramerel.effect.video.free;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.alphamovie.lib.AlphaMovieView;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bramerel.effect.video.free.adapters.CategoriesAdapter;
import com.bramerel.effect.video.free.utils.AppUtils;
import com.bramerel.effect.video.free.utils.FileUtils;
import com.bramerel.effect.video.free.utils.RecyclerItemClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("WrongConstant")
public class MainActivity extends FileHandlerActivity implements View.OnClickListener {
	/**
	 * Base address of the effect server. The JSON listing is fetched from it as is, and each
	 * download URL is this string plus a file name from the listing, so it must end with a slash.
	 */
	String mURL = "http://203.0.113.10/videoeffects/VidLab/";
	/**
	 * List positions of downloaded effects, kept as strings because they are saved to and loaded
	 * from a preference string set.
	 */
	public ArrayList<String> downlodedItemPosition = new ArrayList<String>();

	private AlphaMovieView videoView;
	private File appFolder;
	CategoriesAdapter adapter;
	public UseFilterReceiver filterReceiver;
	public FFmpeg fFmpeg;
	private Context context;
	private ImageView imageView;
	private String imagePath;
	private File tempFolder;
	private RecyclerView recyclerView;
	/**
	 * Maps each subcategory name to its server video files; filled in getServerCategoryList and
	 * handed to the adapter.
	 */
	private HashMap<String, File[]> categoriesList = new HashMap<>();
	/**
	 * Index of the next server file to show when a bundled category is tapped again. It starts at
	 * -1 so the first tap shows the bundled effect, and it is shared by all categories.
	 */
	int fileCount = -1;
	int filterPos = 0;
	/**
	 * Only when this is 0 does FilterTask build finalBitmap.
	 */
	int flag = 0;
	/**
	 * Camera id from the intent, compared with CAMERA_FACING_FRONT to choose the rotation and
	 * whether to mirror.
	 */
	int id = 0;
	/**
	 * Raw resource name of a bundled effect, or null when the effect comes from a file;
	 * startRenderVideo uses this null check to choose between copying the resource and using
	 * receiverPath.
	 */
	private String inputOverlaySource = null;
	private boolean isEffectChoosen = false;
	private float[] lastEvent = null;
	/**
	 * Current overlay transform, shown on videoView and read by startRenderVideo. savedMatrix is
	 * the snapshot taken when a gesture starts, and every move rebuilds from it.
	 */
	private Matrix matrix = new Matrix();
	private PointF mid = new PointF();
	/**
	 * Gesture state: 0 none, 1 drag, 2 pinch.
	 */
	private int mode = 0;
	/**
	 * Finger spacing when a pinch starts; the zoom factor divides by it.
	 */
	private float oldDist = 1f;
	private Matrix originalMatrix = new Matrix();
	/**
	 * Set by the receiver to the broadcast position plus RAW_FILE_LENGTH; the render step only
	 * logs it.
	 */
	private int overlayPosition = 0;
	/**
	 * File of the current effect when it was chosen from storage; used as the overlay input when
	 * inputOverlaySource is null.
	 */
	private File receiverPath = null;
	int rotation = 0;
	private Matrix savedMatrix = new Matrix();
	/**
	 * Path of the captured photo from the intent; FilterTask also reads its EXIF orientation.
	 */
	private String selfieImage = null;
	private PointF start = new PointF();
	private long duration;
	/**
	 * Counts taps in the effect list; every fourth tap shows the second interstitial if one is
	 * loaded.
	 */
	private int threeClickAds = 0;
    /**
     * Written by JSONAsyncTask on a background thread and read on the UI thread, so it is volatile
     * and always replaced as a whole.
     */
    private volatile ArrayList<VideoModel> mVideoslist = new ArrayList<VideoModel>();
    /**
     * Storage root: external storage when mounted, otherwise the app's files dir. The click
     * handler and the download task both reassign it.
     */
    private File filepath;
	private ProgressDialog pDialog;
    /**
     * adapterPosition is the tapped position minus 8, used as an index into mVideoslist and as the
     * number in the expected file name; clickItemPosition is the raw tapped position that gets
     * recorded as downloaded.
     */
    private int adapterPosition,clickItemPosition;
    private File path;
    /**
     * Counts progress updates during a download; the 200th shows an ad, and it is reset to 0 after
     * a successful download.
     */
    int progressVal = 0;


	/**
	 * Created in initViews on the UI thread and passed to registerReceiver, so onReceive runs on
	 * the main looper.
	 */
	private Handler mHandler;
	SharedPreferences.Editor editor;
	/**
	 * Private "MyPref" preferences holding the downloadedItemPos set.
	 */
	SharedPreferences prefs;

	/**
	 * Shown after a successful render; its close listener moves on to StartActivity.
	 */
	private InterstitialAd mInterstitialAd;

    /**
     * The Yes button builds the URL from adapterPosition, which the click handler sets before
     * calling, not from the position argument.
     */
    private void downloadingDialogAlert(final int position){
        new AlertDialog.Builder(this)
                .setTitle("Download Dialog")
                .setMessage("Do you want to download new effect")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // An empty list means the listing has not loaded (offline or fetch
                        // failed), so no download URL can be formed.
                        if (mVideoslist.size() > 0) {
                            new DownloadVideo().execute(mURL + mVideoslist.get(adapterPosition).getVideoName());
                        }else{
                            Toast.makeText(MainActivity.this, "something went wrong!", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(MainActivity.this, "Cancel!", Toast.LENGTH_LONG).show();
                    }
                })
                .show();
    }
	/**
	 * Managed dialog hook. Only progress_bar_type builds a horizontal 0 to 100 dialog, kept in
	 * pDialog so onProgressUpdate can move it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case progress_bar_type: // we set this to 0
				pDialog = new ProgressDialog(this);
				pDialog.setMessage("Downloading video. Please wait...");
				pDialog.setIndeterminate(false);
				pDialog.setMax(100);
				pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pDialog.setCancelable(true);
				pDialog.show();
				return pDialog;
			default:
				return null;
		}
	}
	/**
	 * Dialog id passed to showDialog and dismissDialog by DownloadVideo.
	 */
	public static final int progress_bar_type = 0;

	/**
	 * The order matters. prefs must exist before getSavedItemPositions. initViews must run before
	 * loadImage, which uses imageView and recyclerView, and before registerReceiver, which needs
	 * mHandler.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		setContentView(R.layout.activity_main1);

		context = this;

		appFolder = new File(AppUtils.APP_FOLDER);
		// Creates the output folder for rendered videos.
		FileUtils.createFolder(appFolder);

		tempFolder = new File(AppUtils.TEMP_APP_FOLDER);
		// Creates the temp folder that holds FFmpeg input copies and the filtered selfie;
		// onBackPressed deletes it.
		FileUtils.createFolder(tempFolder);
		fFmpeg = FFmpeg.getInstance(this);
		prefs =getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		editor = prefs.edit();
		getSavedItemPositions();

		initViews();
		loadImage();
		loadFfmpeg();

		filterReceiver = new UseFilterReceiver();
		// Delivered on mHandler's thread; unregistered in onDestroy.
		context.registerReceiver(filterReceiver,
                new IntentFilter(AppUtils.ACTION__FILTER_USE), null, mHandler);

		getServerCategoryList();

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// After the post-render ad closes, the flow goes on to StartActivity.
				PassIntent();
			}

		});
		onlineEffects();
		LoadInterstitial();

        InterstitialthreeClickAds();
		AdmobBanner();

	}

    /**
     * A null default means nothing has been saved yet, and the list is left as is.
     */
    private void getSavedItemPositions() {
        Set<String> set = prefs.getStringSet("downloadedItemPos", null);
        if(set!=null){
            downlodedItemPosition.addAll(set);
        }
    }

	/**
	 * Always requests a banner, but shows the view only when a network is connected or connecting.
	 */
	private void AdmobBanner() {
		AdView adView = (AdView) findViewById(R.id.banner_AdView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);
		if (isOnline()) {
			adView.setVisibility(View.VISIBLE);
		} else
			adView.setVisibility(View.GONE);
	}



	private void LoadInterstitial() {

		// Requests only when no ad is loading or loaded, so repeated calls do not start a second
		// request.
		if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();

			// Start loading the ad
			mInterstitialAd.loadAd(adRequest);

		}

	}

	/**
	 * With no ad ready, the app goes straight to StartActivity, so the flow continues whether or
	 * not an ad is shown.
	 */
	private void showInterstitial() {
		if (mInterstitialAd != null && mInterstitialAd.isLoaded())
			mInterstitialAd.show();
		else
			PassIntent();
	}

	private void PassIntent() {

		// CLEAR_TOP brings an existing StartActivity to the top and drops the activities above it;
		// finish then ends this screen.
		Intent intent = new Intent(getApplicationContext(), StartActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

    InterstitialAd interstitialThreeClickAds;

    /**
     * Second interstitial, used for every fourth list tap and for the 200th download progress
     * update; it reloads after each close so the next one is ready.
     */
    public void InterstitialthreeClickAds() {

        interstitialThreeClickAds = new InterstitialAd(this);

        interstitialThreeClickAds.setAdUnitId(getString(R.string.InterstitialAd));

        interstitialThreeClickAds.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();

            }
        });

        requestNewInterstitial();
    }

    protected void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialThreeClickAds.loadAd(adRequest);
    }

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// No active network gives false rather than an error.
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnectedOrConnecting();

	}

	/**
	 * Fills one map entry per subcategory; a failure for one category is logged and leaves only
	 * that entry out.
	 */
	private void getServerCategoryList() {
        for (int i = 0; i < AppUtils.subCategories.length; i++) {
            try {
                categoriesList.put(AppUtils.subCategories[i],
                        FileUtils.getServerVideos(AppUtils.subCategories[i]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Sizes the image and the effect view to the same square using the same params object, so the
	 * overlay covers exactly the photo area.
	 */
	private void initViews() {
		imageView = (ImageView) findViewById(R.id.image_view);
		videoView = (AlphaMovieView) findViewById(R.id.video_view);

		findViewById(R.id.btn_transcode).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);

		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = squareSize;
		params.height = squareSize;
		imageView.setLayoutParams(params);

		videoView.setLayoutParams(params);

		originalMatrix.setTranslate(videoView.getX(), videoView.getY());
		originalMatrix.setScale(videoView.getScaleX(), videoView.getScaleY());

		recyclerView = ((RecyclerView) findViewById(R.id.recycler_view));
		recyclerView.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false));

		mHandler = new Handler();
		adapter = new CategoriesAdapter(context, AppUtils.subCategories, categoriesList, mHandler);


		recyclerView.setAdapter(adapter);
		// Hidden until an image has loaded; loadImage or FilterTask makes it visible.
		recyclerView.setVisibility(View.INVISIBLE);

		// Positions 0 to 7 are bundled categories; higher positions are downloadable effects
		// stored as numbered files.
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {


			public void onItemClick(View view, int position) {
                threeClickAds++;

                // Ads appear on taps 4, 8, 12 and so on, and only if one is loaded at that moment;
                // otherwise that turn is skipped.
                if (threeClickAds % 4 == 0 && interstitialThreeClickAds.isLoaded()) {
                    interstitialThreeClickAds.show();
                }


                clickItemPosition = position;
                // Example: position 8 gives adapterPosition 0 and file "00.mp4", position 17 gives
                // "09.mp4", and position 18 gives "10.mp4".
                if(position>7){
                    adapterPosition = position-8;
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        filepath= Environment.getExternalStorageDirectory();
                    } else {
                        filepath=getFilesDir();
                    }

                    File dir = new File(filepath.getAbsolutePath() + "/Videos");
                    String filepath1;
                    if (adapterPosition<=9){
                        filepath1= dir + "/0"+ adapterPosition+ ".mp4";
                    }
                    else {
                        filepath1= dir + "/"+ adapterPosition+ ".mp4";
                    }
                    File file = new File(filepath1);
                    // If the numbered file already exists it plays at once; otherwise the user is
                    // asked to download it.
                    if(file.exists()){
                        try {
                            setVideoSource(position,file);
                            adapter.updateEntry(0,position);
                            fileCount = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        downloadingDialogAlert(position);
                    }
                }
                else {
                    File[] files = FileUtils.getServerVideos(AppUtils.subCategories[position]);

                    // With no server files, the bundled effect for this category is shown.
                    if (files == null) {
                        try {
                            setVideoSource(position, null);
                            adapter.updateEntry(0, position);
                            fileCount = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (files.length > 0 && fileCount < files.length) {
                        try {
                            if (fileCount >= 0) {
                                try {
                                    setVideoSource(-1, files[fileCount]);
                                    adapter.updateEntry(fileCount, position);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    setVideoSource(position, null);
                                    adapter.updateEntry(0, position);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            fileCount++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Runs when the category has no files or fileCount has passed the end; it
                        // falls back to the bundled effect, and updateEntry gets the old count
                        // before the reset.
                        try {
                            setVideoSource(position, null);
                            adapter.updateEntry(fileCount, position);
                            fileCount = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
			}
		}));
	}
	/**
	 * Fetches the effect listing only when connected; offline, the downloadable list stays empty
	 * and downloads cannot start.
	 */
	private void onlineEffects() {
		path = new File(Environment.getExternalStorageDirectory().getPath() + "/Videos/");
		ConnectionDectect cd = new ConnectionDectect(this);
		if (cd.isConnectingToInternet()) {
			new JSONAsyncTask().execute(mURL);
		}
		else {
			Toast.makeText(this, "No internet, please connect!!!", Toast.LENGTH_LONG).show();
		}

	}
	/**
	 * Both a failed load and an unsupported device show a dialog whose OK button closes the
	 * screen.
	 */
	private void loadFfmpeg() {
		try {
			fFmpeg.loadBinary(new LoadBinaryResponseHandler() {
				@Override
				public void onStart() {
					Log.d("ffmpeg loading started!", "");
				}

				@Override
				public void onFinish() {
					Log.d("ffmpeg loading finish! ", "");
				}

				@Override
				public void onSuccess() {
					Log.d("ffmpeg loading success!", "");
				}

				@Override
				public void onFailure() {
					showUnsupportedExceptionDialog();
					Log.d("ffmpeg loading failed! ", "");

				}
			});
		} catch (FFmpegNotSupportedException e) {
			showUnsupportedExceptionDialog();
		}
	}

	private void showUnsupportedExceptionDialog() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Device not supported")
				.setMessage("FFmpeg is not supported on your device")
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.this.finish();
					}
				}).create().show();

	}

	/**
	 * NORMAL_MODE shows Glob.imgpath scaled to width / 1.5 (1080 gives 720) and reveals the list;
	 * any failure there shows a toast and closes the screen. SELFIE_MODE reads the camera extras
	 * and passes the scaled capture to FilterTask.
	 */
	private void loadImage() {
		final Intent intent = getIntent();
		if (intent != null) {
			if (intent.getStringExtra(AppUtils.MODE).equals(
					AppUtils.NORMAL_MODE)) {
				try {
					imagePath = Glob.imgpath;
					if (imagePath != null) {
							try {
								imageView.setImageBitmap(getScaledBitamp(
										imagePath, (int) (width / 1.5f)));
								recyclerView.setVisibility(View.VISIBLE);
								return;
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
					Toast.makeText(context, "couldn't load image.",
							Toast.LENGTH_SHORT).show();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}


			} else if (intent.getStringExtra(AppUtils.MODE).equals(
					AppUtils.SELFIE_MODE)) {
				// Each extra replaces its field only when it is non-zero or non-null, so missing
				// extras keep the defaults.
				if (intent.getIntExtra("flag", 0) != 0)
					try {
						flag = intent.getIntExtra("flag", 0);
					} catch (Exception e) {
				            e.printStackTrace();
					}
				try {
					if (intent.getIntExtra("rotation", 0) != 0)
						try {
							rotation = intent.getIntExtra("rotation", 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					Log.d("cameraRotation", "" + rotation);

					if (intent.getIntExtra("cameraId", 0) != 0)
						try {
							id = intent.getIntExtra("cameraId", 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					if (intent.getStringExtra("selfieImage") != null)
						try {
							selfieImage = intent.getStringExtra("selfieImage");
						} catch (Exception e) {
							e.printStackTrace();
						}
					filterPos = intent.getIntExtra("filterPos", 0);

					Bitmap bitmap;
					if (selfieImage != null) {

							try {
								bitmap = getScaledBitamp(selfieImage,
										(int) (width / 1.5f));
								// A null bitmap or one with zero width counts as a failed load.
								if (bitmap == null || bitmap.getWidth() <= 0) {
									try {
										Toast.makeText(context,
												"couldn't load captured image.",
												Toast.LENGTH_SHORT).show();
										finish();
										return;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// FilterTask rotates, mirrors and saves the photo off the UI
								// thread, then shows it.
								new FilterTask(context, bitmap).execute();

							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(context, "couldn't load captured image.",
										Toast.LENGTH_SHORT).show();
								finish();
							}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Midpoint of the first two pointers, used as the pivot for pinch zoom; the event must have at
	 * least two pointers.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		point.set(
				(event.getX(0) + event.getX(1)) / 2.0F,
				(event.getY(0) + event.getY(1))
						/ 2.0F);
	}

	/**
	 * Resets the transform to identity so each new effect starts unmoved. A file path becomes a
	 * file URI and clears inputOverlaySource. Otherwise the position names a raw resource: the
	 * category name with its first letter lowercased, so "Rain" looks up "rain". With a null path
	 * and position -1, the URI stays null.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void setVideoSource(int position, File path) {
		isEffectChoosen = true;
		savedMatrix = new Matrix();
		matrix = new Matrix();
		videoView.setTransform(savedMatrix);
		videoView.setVisibility(View.VISIBLE);
		Uri mUri = null;
		if (path != null)
			try {

				inputOverlaySource = null;
				mUri = Uri.fromFile(path);
				receiverPath = path;
			} catch (Exception e) {
				e.printStackTrace();
			}
		else if (position != -1)
			try {
				String filterName = AppUtils.subCategories[position];
				inputOverlaySource = filterName.toLowerCase().charAt(0)
						+ filterName.substring(1);
				mUri = Uri.parse("android.resource://" + context.getPackageName() + "/"
                        + context.getResources().getIdentifier(inputOverlaySource, "raw", context.getPackageName()));
			} catch (final Throwable e) {
				e.printStackTrace();
				// A failed resource lookup returns before the view is given a new source.
				return;
			}

		videoView.setVideoFromUri(context, mUri);
		videoView.setOnVideoStartedListener(new AlphaMovieView.OnVideoStartedListener() {

			@Override
			public void onVideoStarted() {
				// Starts playback once the view reports the video is ready.
				videoView.start();
			}
		});

		// The handler is replaced on every call and edits the shared matrix and savedMatrix.
		videoView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_MASK strips the pointer index, so POINTER_DOWN and POINTER_UP match
				// whichever finger triggers them.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					savedMatrix.set(matrix);
					start.set(event.getX(), event.getY());
					mode = 1;
					lastEvent = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					// A pinch starts only when the fingers are more than 10 px apart, which keeps
					// the later divisor away from zero.
					if (oldDist > 10f) {
						try {
							savedMatrix.set(matrix);
							midPoint(mid, event);
							mode = 2;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					lastEvent = new float[4];
					lastEvent[0] = event.getX(0);
					lastEvent[1] = event.getX(1);
					lastEvent[2] = event.getY(0);
					lastEvent[3] = event.getY(1);
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					// After a lift, mode is 0, so any later move is handled as a drag from the
					// last saved start point.
					mode = 0;
					lastEvent = null;
					break;

				case MotionEvent.ACTION_MOVE:
					// pinch zooms (capped at 1.5x), any other move drags
					if (mode == 2) {
						try {
							float newDist = spacing(event);
							if (newDist > 10f) {
								matrix.set(savedMatrix);
								// Example: fingers 100 px apart at the start and 200 px now give f
								// = 2, capped to 1.5 and applied around the midpoint. break skips
								// the drag, and a spacing of 10 or less falls through to drag
								// instead.
								float f = newDist / oldDist;
								if (f > 1.5f)
									f = 1.5f;
								matrix.postScale(f, f, mid.x, mid.y);
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Rebuilt from savedMatrix on every move, so the translation is the total
					// offset from the down point and not a running sum. A down at (100,100) and a
					// move to (130,90) give a shift of (30,-10).
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY()
							- start.y);
					break;
				}
				// Applied after every event type, including the ones that leave the matrix
				// unchanged.
				videoView.setTransform(matrix);
				return true;
			}
		});
	}

	/**
	 * Distance between pointers 0 and 1; points (0,0) and (30,40) give 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Screens wider than 720 px render at 1 / 1.5 of screen size unless the device is a tablet.
	 * Example: width 1080 gives a 720 px square output, and a 150 px on-screen shift becomes 100
	 * px in the video.
	 */
	private void startRenderVideo() {
		float height_multiplier = 1;
		if (width > 720)
			height_multiplier = 1.5f;
		if (getResources().getBoolean(R.bool.isTablet)) {
			height_multiplier = 1;
		}
		String inputSource = FileUtils.copyToSdcard(imagePath, tempFolder);
		// Output name is the current time in whole seconds, so two renders in the same second
		// share a name and -y overwrites the earlier one.
		String outputSourse = System.currentTimeMillis() / 1000 + ".mp4";
		String inputOverlayPath = null;
		if (inputOverlaySource != null)
			try {
				inputOverlayPath = FileUtils.copyRawResToSdcard(
						context,
						context.getResources().getIdentifier(inputOverlaySource,
                                "raw", context.getPackageName()), inputOverlaySource,
						tempFolder);
				// A bundled effect is copied out of raw resources; resource "rain" yields
				// appFolder/rain<seconds>.mp4.
				outputSourse = appFolder + "/" + inputOverlaySource
						+ outputSourse;
			} catch (Exception e) {
				e.printStackTrace();
			}
		else
			try {
				inputOverlayPath = receiverPath.toString();
				// A file effect is used in place; "03.mp4" yields appFolder/03<seconds>.mp4.
				outputSourse = appFolder + "/"
						+ receiverPath.getName().replace(".mp4", "")
						+ outputSourse;
			} catch (Exception e) {
				e.printStackTrace();
			}
		// Overlay length, passed with each FFmpeg output line to FileUtils.processDuration to
		// compute the progress value.
		duration = FileUtils.overLayDuration(inputOverlayPath);

		float[] f = new float[9];
		matrix.getValues(f);
        float x = f[Matrix.MTRANS_X] / height_multiplier;
        float y = f[Matrix.MTRANS_Y] / height_multiplier;
        float sx = f[Matrix.MSCALE_X];
        float sy = f[Matrix.MSKEW_Y];
        // For a pure scale s, MSKEW_Y is 0 and this gives s; if the matrix also held a rotation,
        // the cos and sin terms would still combine back to s. A 1.5 pinch on a 720 output gives
        // an overlay size of 1080.
        float scale = (float) Math.sqrt(sx * sx + sy * sy) ;
        double rAngle = Math.atan2(f[Matrix.MSKEW_X], f[Matrix.MSCALE_X]);
        // The touch handler only scales and translates, so this angle stays 0; it is only logged.
        float overlayRotation = Math.round(rAngle * (180 / Math.PI));
        final int w = (int) (width / height_multiplier);
        int overlaysize = (int) (w * scale);
        Log.d("overlayRotation", "" + overlayRotation);
		FileUtils.copyAssetToSDCard1(context, tempFolder);
		// Input 0 is the photo, scaled to a w by w square; input 1 is the effect, scaled to
		// overlaysize, with colorkey turning black pixels transparent. The effect is placed at the
		// matrix translation, output is capped at 10 seconds, and the video is encoded with
		// libx264 ultrafast.
		final String command = "-y -i " + inputSource + " -i "
				+ inputOverlayPath + " -t 00:00:10"
				+ " -filter_complex [0:v]scale=" + w + "x" + w
				+ "[image];[1:v]"
                +"scale=" + overlaysize + "x" + overlaysize
                + ",colorkey=0x000000:0.01:1.0" + "[video];[image][video]"
 				+"overlay=x=" + x +":y="+ y
				+"[out] -map [out]"
				+ " -c:v libx264 -preset ultrafast -ar 44100 -ac 2 -ab 128k -strict -2 "
				+ outputSourse;

			Log.d("overlayPosition", "" + overlayPosition);
            // Arguments are split on single spaces, so input and output paths must not contain
            // spaces.
            String[] cmd=command.split(" ");
            if(cmd.length != 0) trancodeVideo(cmd, outputSourse);
	}

	/**
	 * Blocks touches and shows a non-cancelable progress dialog while FFmpeg runs. A failure
	 * deletes the output and removes it from the gallery; success shows the interstitial; the
	 * finish callback dismisses the dialog and refreshes the gallery entry.
	 */
	private void trancodeVideo(final String[] cmd, final String path) {
		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			final ProgressDialog mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("Processing Video Please Wait...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setMax(100);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

			fFmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
				@Override
				public void onFailure(String s) {
					Log.d("ffmpegfailure", s);
					try {
						// Deleting the output on failure means no partial video is left for the
						// gallery to list.
						new File(path).delete();
						deleteFromGallery(path);
						Toast.makeText(MainActivity.this,
								"Error Creating Video", Toast.LENGTH_SHORT)
								.show();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onSuccess(String s) {
					showInterstitial();
					Toast.makeText(MainActivity.this,
							"Video Created Successfully !!!", Toast.LENGTH_SHORT)
							.show();

				}

				@Override
				public void onProgress(String s) {
					Log.d("ffmpegResponse", s);
					int value = FileUtils.processDuration(duration, s);
					// A zero result is treated as no progress information, so the bar keeps its
					// last value.
					if (value != 0)
						mProgressDialog.setProgress(value);
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
					mProgressDialog.dismiss();
					try {
						refreshGallery(path);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		} catch (FFmpegCommandAlreadyRunningException e) {
			// ignored while FFmpeg is already running
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_transcode:
			// isEffectChoosen becomes true only in setVideoSource, so rendering needs a selected
			// effect and its overlay source.
			if (isEffectChoosen) {
				startRenderVideo();
			} else {
				Toast toast = Toast.makeText(context,
						"Apply at least one effect", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		}
	}

	/**
	 * no_flip returns the same instance and not a copy; HORIZONTAL mirrors it across the vertical
	 * axis through preScale(-1, 1).
	 */
	public Bitmap flip(Bitmap bitmap, Direction direction) {
		Matrix flipMatrix = new Matrix();
		if (direction == Direction.no_flip)
			return bitmap;
		if (direction == Direction.HORIZONTAL)
			flipMatrix.preScale(-1.0F, 1.0F);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), flipMatrix, true);
	}

	private enum Direction {
		no_flip, HORIZONTAL
	}

	/**
	 * After the default back handling, deletes the chooser and temp folders, which only hold
	 * working copies; errors are logged.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		try {
			File bigimage = new File(AppUtils.BICHOOSER_PATH);
			if (bigimage.exists()) {
				deleteFolder(bigimage);
			}

			File tempImage = new File(AppUtils.TEMP_APP_FOLDER);
			if (tempImage.exists()) {
				deleteFolder(tempImage);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered, which the catch absorbs so
		// destruction goes on.
		super.onDestroy();
		try {
			unregisterReceiver(filterReceiver);
			adapter.unRegisterReceiver();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the scaled selfie upright for the device and camera, mirrors front-camera shots, and
	 * returns a mutable bitmap; onPostExecute saves it to the temp folder and makes it the image
	 * to render.
	 */
	private class FilterTask extends AsyncTask<Void, Void, Bitmap> {
		ProgressDialog dialog;
		Bitmap finalBitmap, flippedBitmap, rotatedBitmap;
		Context asyncContext;
		Bitmap asyncBitmap;

		private FilterTask(Context context, Bitmap bitmap) {
			asyncContext = context;
			this.asyncBitmap = bitmap;
		}

		/**
		 * Reads the EXIF orientation. The 90, 180 and 270 tags all rotate by 90; any other value
		 * rotates by -90 for the front camera and by 90 otherwise. The input bitmap is recycled
		 * before returning.
		 */
		private Bitmap rotateBitmap(String path, Bitmap bitmap)
				throws IOException {
			Bitmap rotated = null;
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
				if (orientation != ExifInterface.ORIENTATION_ROTATE_180)
					if (orientation != ExifInterface.ORIENTATION_ROTATE_90) {
						if (orientation != ExifInterface.ORIENTATION_ROTATE_270) {
							if (id == Camera.CameraInfo.CAMERA_FACING_FRONT) {
								rotated = rotateImage(bitmap, -90);
							} else {
								rotated = rotateImage(bitmap, 90);
							}
						} else {
							rotated = rotateImage(bitmap, 90);
						}
					} else
						rotated = rotateImage(bitmap, 90);
				else {
					rotated = rotateImage(bitmap, 90);
				}
			bitmap.recycle();
			return rotated;

		}

		/**
		 * Returns a new rotated bitmap and leaves the input alone; the caller recycles it.
		 */
		private Bitmap rotateImage(Bitmap bitmap, float degrees) {
			Matrix rotateMatrix = new Matrix();
			rotateMatrix.postRotate(degrees);
			return Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(),
					rotateMatrix, true);
		}

		/**
		 * One manufacturer with a portrait screen uses EXIF. Otherwise device rotation picks the
		 * angle: (45,135] gives 180, (135,225] gives 270, (225,315] gives 0. Outside those ranges
		 * the front camera gets 270 and others 90; for example, rotation 90 gives 180 and rotation
		 * 0 with the back camera gives 90.
		 */
		protected Bitmap doInBackground(Void[] params) {
			if ((Build.MANUFACTURER.equals("samsung")) && (height > width)) {
				try {
					rotatedBitmap = rotateBitmap(selfieImage, this.asyncBitmap);
				} catch (Throwable e) {
					e.printStackTrace();
				}

			} else if (rotation <= 315
					&& rotation > 45) {
				if ( rotation > 45
						&& rotation <= 135)
					try {
						rotatedBitmap = rotateImage(this.asyncBitmap, 180);
					} catch (Exception e) {
						e.printStackTrace();
					}
				else if ( rotation > 135
						&& rotation <= 225)
					try {
						rotatedBitmap = rotateImage(this.asyncBitmap, 270);
					} catch (Exception e) {
						e.printStackTrace();
					}
				else if ( rotation > 225
						&& rotation <= 315)
					try {
						rotatedBitmap = rotateImage(this.asyncBitmap, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
			} else
				try {
					if (id == Camera.CameraInfo.CAMERA_FACING_FRONT)
						try {
							rotatedBitmap = rotateImage(this.asyncBitmap, 270);
						} catch (Exception e) {
							e.printStackTrace();
						}
					else
						try {
							rotatedBitmap = rotateImage(this.asyncBitmap, 90);
						} catch (Exception e) {
							e.printStackTrace();
						}
				} catch (Exception e) {
					e.printStackTrace();
				}


			// Density 0 (DENSITY_NONE) stops the bitmap being rescaled for screen density when
			// drawn.
			rotatedBitmap.setDensity(0);
			if (flag == 0)
				try {
					finalBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight());
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (id == Camera.CameraInfo.CAMERA_FACING_FRONT)
				try {
					flippedBitmap = flip(finalBitmap,
							Direction.HORIZONTAL);
				} catch (Exception e) {
					e.printStackTrace();
				}
			else
				try {
					flippedBitmap = flip(finalBitmap, Direction.no_flip);
				} catch (Exception e) {
					e.printStackTrace();
				}

			// The intermediate bitmaps are recycled after the mutable version is made, freeing
			// their native memory.
			Bitmap mutableBitmap = convertToMutable(flippedBitmap);

			this.asyncBitmap.recycle();
			rotatedBitmap.recycle();
			flippedBitmap.recycle();
			finalBitmap.recycle();
			return mutableBitmap;


		}

		protected void onPostExecute(Bitmap bitmap) {
			try {
				// imagePath now points to the processed copy, so startRenderVideo renders the
				// upright, mirrored image and not the raw capture.
				imagePath = saveBitmap(AppUtils.TEMP_APP_FOLDER, bitmap);
				imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
				recyclerView.setVisibility(View.VISIBLE);
				bitmap.recycle();
				if ((dialog != null) && (dialog.isShowing())) {
					dialog.dismiss();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				// Any failure in saving or showing the image closes the screen.
				MainActivity.this.finish();
			}

		}

		/**
		 * Non-cancelable wait dialog, dismissed in onPostExecute.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(MainActivity.this);
			dialog.setMessage("Please wait..");
			dialog.setCanceledOnTouchOutside(false);
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	private class UseFilterReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent != null)
				try {
					overlayPosition = intent.getIntExtra("filterPosition",
							0);
					overlayPosition = overlayPosition + AppUtils.RAW_FILE_LENGTH;
					String videoUri = intent.getStringExtra("videoUri");
					// A missing videoUri, or one with fewer than two segments, throws inside the
					// try and is only logged.
					String[] videoName = videoUri.split("/");
					File path = new File(AppUtils.serverVideos + "/"
							+ videoName[videoName.length - 2] + "/"
							+ videoName[videoName.length - 1]);
					if (path.exists())
						try {
							setVideoSource(overlayPosition, path);
						} catch (Exception e) {
							e.printStackTrace();
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

    /**
     * Fetches the listing, expected as {"dir":[{"file":"00.mp4"}, ...]}, and publishes the names
     * to mVideoslist. Errors are shown with runOnUiThread because doInBackground runs off the UI
     * thread.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... urls) {

            HttpHandler sh = new HttpHandler();

            String jsonStr = sh.makeServiceCall(urls[0]);
            if (jsonStr != null) {
                try {

                    JSONObject jsonObject = new JSONObject(jsonStr);
                    JSONArray jsonArray = jsonObject.getJSONArray("dir");
                    if (path.exists()) {
                        path.list();
                    }
                    // the list is built here and handed over whole, so a click never sees half of it
                    ArrayList<VideoModel> videoslist = new ArrayList<VideoModel>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        VideoModel videoModel = new VideoModel();
                        videoModel.setVideoName(object.getString("file"));
                        videoslist.add(videoModel);

                    }
                    mVideoslist = videoslist;
                    return true;// response data is now ready to use

                } catch (final JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Json parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();

                        }
                    });

                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Unable to fetch data from server!",
                                Toast.LENGTH_LONG)
                                .show();
                    }
                });

            }
            // Reached only on failure; onPostExecute ignores the result.
            return null;

        }

        @Override
        protected void onPostExecute(Boolean success) {
        }
    }

    /**
     * Downloads the listed effect at adapterPosition into the Videos folder under its listed name,
     * shows percentage progress, and on success plays the expected numbered file and records the
     * tapped position.
     */
    private class DownloadVideo extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(progress_bar_type); // show dialog
        }

        @Override
        protected Boolean doInBackground(String... params) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                filepath= Environment.getExternalStorageDirectory();
            } else {
                filepath=getFilesDir();
            }

            int count;
            URL url;

            try {
                File dir = new File(filepath.getAbsolutePath() + "/Videos");
                dir.mkdirs();
                File file = new File(dir, mVideoslist.get(adapterPosition).getVideoName());
                // A listed name such as "../x.mp4" would resolve outside the folder, so it is
                // refused before any connection is opened.
                if (!isInsideFolder(dir, file)) {
                    Log.d("Error....", "invalid file name");
                    return false;
                }

                url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(true);
                connection.connect();
                int lenghtOfFile = connection.getContentLength();

                InputStream is = connection.getInputStream();
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    long total = 0;
                    while ((count = is.read(buffer)) > 0) {
                        total += count;
                        fos.write(buffer, 0, count);
                        // Percent of bytes so far: 512 of 2048 gives 25.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }
                } catch (IOException e) {
                    // a broken download leaves no part file that a later tap would take as done
                    file.delete();
                    throw e;
                } finally {
                    // Runs whether the copy succeeded or not, so the stream and connection are
                    // always released.
                    is.close();
                    connection.disconnect();
                }
            } catch (IOException e) {
                Log.d("Error....", e.toString());
                return false;
            }
            return true;
        }

        /**
         * Canonical paths resolve ".." and links; the trailing separator stops a sibling such as
         * "Videos2" from passing as inside "Videos".
         */
        private boolean isInsideFolder(File folder, File file) throws IOException {
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        }

        protected void onProgressUpdate(String... progress) {
            // pDialog was built by onCreateDialog when onPreExecute called showDialog.
            pDialog.setProgress(Integer.parseInt(progress[0]));
            progressVal++;
            if (progressVal==200 && interstitialThreeClickAds.isLoaded()) {
                interstitialThreeClickAds.show();
            }
        }

        @Override
        protected void onPostExecute(Boolean downloading) {

            dismissDialog(progress_bar_type);

            if (downloading) {
                Toast.makeText(MainActivity.this, "Effect Apply Successfully", Toast.LENGTH_SHORT).show();
				progressVal=0;
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					filepath= Environment.getExternalStorageDirectory();
				} else {
					filepath=getFilesDir();
				}
				File dir = new File(filepath.getAbsolutePath() + "/Videos");
				String filepath;
				// Same numbering as the click handler. The video plays only if a file with that
				// numbered name exists; the download itself was saved under the listing's name.
				if (adapterPosition<=9){
					filepath= dir + "/0"+adapterPosition+ ".mp4";
				}
				else {
					filepath= dir + "/"+adapterPosition+ ".mp4";
				}
				File file1 = new File(filepath);
				if(file1.exists()){
					try {
						// The path is non-null, so the file branch of setVideoSource is used.
						setVideoSource(adapterPosition,file1);
						adapter.updateEntry(0,clickItemPosition);
						fileCount = 0;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				downlodedItemPosition.add(String.valueOf(clickItemPosition));
				// Copying into a set removes duplicate positions before saving; commit writes the
				// preferences synchronously.
				Set<String> set = new HashSet<String>();
				set.addAll(downlodedItemPosition);
				editor.putStringSet("downloadedItemPos", set);
				editor.commit();
				// Redraws the list so the adapter can reflect the new download.
				recyclerView.getAdapter().notifyDataSetChanged();
				getSavedItemPositions();
            } else {

                Toast.makeText(MainActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
