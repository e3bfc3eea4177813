package com.telsanex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.telsanex.android.Utils.AEUtils;
import com.telsanex.android.Utils.ApiUtils;
import com.telsanex.android.Utils.CookieStoreUtils;
import com.telsanex.android.Utils.GsonRequest;
import com.telsanex.android.Utils.VideoControllerView;
import com.telsanex.android.Utils.VideoControllerView.MediaPlayerControl;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;

/**
 * Plays one video by id. A token request returns "url", a second request to it returns
 * "movie_url", and that stream is handed to MediaPlayer with the stored cookies.
 */
public class CustomVideoPlayerActivity extends Activity implements
		OnPreparedListener, Callback, MediaPlayerControl {
	static final String logTag = CustomVideoPlayerActivity.class.getSimpleName();

	Context context;

	/**
	 * The Media player object
	 */
	MediaPlayer mediaPlayer;

	/**
	 * The surface view
	 */
	SurfaceView surfaceView;

	/**
	 * The surface holder
	 */
	SurfaceHolder surfaceHolder;

	/**
	 * The custom video controller view
	 */
	VideoControllerView mediaController;

	/**
	 * The video id
	 */
	private String videoId;

	private int savedPosition;

	/**
	 * Indicate the player is ready or not
	 */
	Boolean playbackReady = false;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_custom_video_player);

		context = this;

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//for the surface window to show transparent pixels over other pixels below
		getWindow().setFormat(PixelFormat.TRANSPARENT);

		getActionBar().hide();

		//for keeping the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//adjust for lower navigation bar
		// This snippet hides the system bars.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			View decorView = getWindow().getDecorView();
			// Hide the status bar.
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}

		// Add callback to surface holder to intercept events.
		surfaceView = (SurfaceView) this.findViewById(R.id.videoSurface);
		surfaceView.getHolder().addCallback(this);

		// Taps do nothing until playback has started. With a controller, a tap hides the
		// controller and action bar together or shows them together. Without one, it toggles only
		// the action bar.
		surfaceView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//where there is playbackReady = true
				if (playbackReady) {
					// where there is mediaController set
					if (mediaController != null) {
						if (mediaController.showing) {
							// hide them if they are showing
							mediaController.hide();
							getActionBar().hide();
							return;
						}
						// show them when they are not
						mediaController.show();
						// and optionally show action bar when there are
						// mediaController set (the case here)
					} else if (getActionBar().isShowing()) {
						getActionBar().hide();
						return;
					}

					// and optionally show action bar when there are no
					// mediaController set
					getActionBar().show();

				}

			}
		});

		getActionBar().setDisplayHomeAsUpEnabled(true);

		Intent intent = getIntent();

		videoId = intent.getStringExtra("nid");
		setTitle(intent.getStringExtra("title"));
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every return to the foreground. onStop has released the player, so a new player
		// and controller are made and both URL requests are sent again.
		startPlayback();
	}

	@Override
	protected void onPause() {
		// Pause first so the saved position does not move after it is read.
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			savedPosition = mediaPlayer.getCurrentPosition();
		}

		super.onPause();
	}

	@Override
	protected void onStop() {
		// Only the player and the pending requests are dropped here. mediaController stays set
		// until onDestroy or surfaceDestroyed.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// A reply still in flight would start a player while stopped; onStart asks again.
		if (requestQueue != null) {
			requestQueue.cancelAll(this);
		}

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The player and controller are created together in startPlayback. Guarding on the player
		// is taken to mean the controller is set too.
		if (mediaPlayer != null) {

			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;

			mediaController.setAnchorView(null);
			mediaController = null;
		}

		super.onDestroy();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// attach surface holder
		this.surfaceHolder = holder;

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// A player released here is null when movieUrlListener answers, which makes it call
		// startPlayback again.
		if (mediaPlayer != null) {
			// detach surface holder
			mediaPlayer.setDisplay(null);

			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;

			mediaController.setAnchorView(null);
			mediaController = null;

		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// set the media controller
		mediaController.setMediaPlayer(this);
		// The controller is anchored to the container, not the SurfaceView itself.
		mediaController.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer));
		
		// resize the surface to the video's aspect ratio, then start playback
		handler.post(new Runnable() {

			@Override
			public void run() {
				int ww = surfaceView.getWidth();
				int hh = surfaceView.getHeight();

				int vw = mediaPlayer.getVideoWidth();
				int vh = mediaPlayer.getVideoHeight();

				float vr = (float)vw/(float)vh;

				ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();

				if((float)ww/vw > (float)hh/vh){
					lp.width = (int) ((float)hh * vr);
					lp.height = hh;

				} else {
					lp.width = ww;
					lp.height = (int) ((float)ww / vr);
				}

				surfaceView.setLayoutParams(lp);

				// Playback starts only after the resize, from the position saved at the last pause,
				// and playbackReady then lets taps show the controls.
				mediaPlayer.seekTo(savedPosition);
				mediaPlayer.start();
				playbackReady = true;

			}
		});

	}

	/*
	 * From this point onwards the are all media controller related
	 * methods/behaviors
	 */
	@Override
	public final int getCurrentPosition() {
		// These return neutral values while the player is null, because the controller may poll
		// after onStop or surfaceDestroyed.
		return (mediaPlayer != null) ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public final int getDuration() {
		return (mediaPlayer != null) ? mediaPlayer.getDuration() : 0;
	}

	@Override
	public final boolean isPlaying() {
		return (mediaPlayer != null) ? mediaPlayer.isPlaying() : false;
	}

	@Override
	public final void pause() {
		mediaPlayer.pause();
	}

	@Override
	public final void seekTo(int i) {
		mediaPlayer.seekTo(i);
	}

	@Override
	public final void start() {
		mediaPlayer.start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The Request Listeners
	 */
	private Listener<JsonObject> urlResponseListener = new Listener<JsonObject>() {

		@Override
		public void onResponse(JsonObject response) {

			// This response uses the key "result", while the second response uses "status". Any
			// value other than "ok" ends the chain silently.
			if (response.get("result").getAsString().equals("ok")) {
				String movieRequestUrl = response.get("url").getAsString();
				try {
					GsonRequest<JsonObject> jsonRequest = new GsonRequest<JsonObject>(
							context, movieRequestUrl, JsonObject.class,
							movieUrlListener, errorListener);
					jsonRequest.setTag(CustomVideoPlayerActivity.this);

					requestQueue = AEApplication.getInstance()
							.getRequestQueue();

					// send the request
					requestQueue.add(jsonRequest);
				} catch (NullPointerException e) {
					// the request is dropped
				}

			}

		}
	};

	Listener<JsonObject> movieUrlListener = new Listener<JsonObject>() {

		@Override
		public void onResponse(JsonObject response) {

			if (response.get("status").getAsString().equals("ok")) {
				String movieURLString = response.get("movie_url").getAsString();
				// If the surface was destroyed while the request was in flight, the whole chain
				// restarts (onStop cancels the requests instead).
				if (mediaPlayer != null) {
					// gonna use them later on to get cookie
					CookieStoreUtils cookieStoreUtils = new CookieStoreUtils(CustomVideoPlayerActivity.this);
					HashMap<String, String> headers = new HashMap<String, String>();
					// All stored cookies go into one Cookie header, joined by "; ".
					headers.put("Cookie", TextUtils.join("; ",
							cookieStoreUtils.getCookies()));

					try {
						//setup stream type
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						//set datasource including the cookie
						mediaPlayer.setDataSource(CustomVideoPlayerActivity.this, Uri.parse(movieURLString), headers);
						
						//using this listener to for input setting for Media Controller
						mediaPlayer.setOnPreparedListener(CustomVideoPlayerActivity.this); //calling implemented onPrepared() method body

						// set the listener when the media playback or its preparation encounters error
						mediaPlayer.setOnErrorListener(new OnErrorListener() {

							@Override
							public boolean onError(MediaPlayer mp, final int what,
									final int extra) {
								// In case of error this method will be called
								Toast.makeText(context, R.string.request_video_error,
										Toast.LENGTH_LONG).show();

								// Returning true marks the error as handled, so MediaPlayer does not go on to call
								// an OnCompletionListener.
								return true;
							}
						});
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// If setDataSource threw above, prepareAsync throws IllegalStateException,
					// which is caught below and shown as a video error.
					if(mediaPlayer != null){
						//bind surface to surfaceholder on hold
						mediaPlayer.setDisplay(surfaceHolder);
					}
					
					try {
						//prepare the player
						mediaPlayer.prepareAsync();
					} catch (IllegalStateException e) {
						e.printStackTrace();
						Toast.makeText(context, R.string.request_video_error,
								Toast.LENGTH_LONG).show();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				} else {
					startPlayback();
				}
			}

		}

	};

	ErrorListener errorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(context, R.string.request_video_error,
					Toast.LENGTH_LONG).show();
		}
	};

	RequestQueue requestQueue;

	final void startPlayback() {
		if (AEUtils.isNetworkConnected(this.getApplicationContext())) {
			// when this method is called, surface view always have an open
			// holder, so while init,
			// let's get the MediaPlayer reference to prepare the playback

			// Start getting the video URL then

			// create the instances of the media controller and media player
			mediaPlayer = new MediaPlayer();
			mediaController = new VideoControllerView(this, false);

			// get the URL
			String playbackUrl = ApiUtils.getTokenUrl(this.videoId);

			// send the request
			if (AEUtils.isNetworkConnected(this.getApplicationContext())) {
				try {
					GsonRequest<JsonObject> jsonRequest = new GsonRequest<JsonObject>(
							context, playbackUrl, JsonObject.class,
							urlResponseListener, errorListener);
					jsonRequest.setTag(this);

					requestQueue = AEApplication.getInstance()
							.getRequestQueue();

					// send the request
					requestQueue.add(jsonRequest);
				} catch (NullPointerException e) {
					// the request is dropped
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.error_network,
						Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(getApplicationContext(), R.string.error_network,
					Toast.LENGTH_LONG).show();
		}
	}

}
