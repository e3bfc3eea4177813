package com.telsanex.android;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.telsanex.android.Controllers.AEMainController;
import com.telsanex.android.Fragments.SlidingTabStripFragment;
import com.telsanex.android.Models.AEMain;
import com.telsanex.android.Utils.AEUtils;
import com.telsanex.android.Utils.ApiUtils;
import com.telsanex.android.Utils.EncryptionUtils;
import com.telsanex.android.Utils.GlobalBus;
import com.telsanex.android.Utils.GsonRequest;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * A Fragment Activity to wrap the teaser or main navigation
 */
public class MainActivity extends FragmentActivity {
	static final String logTag = MainActivity.class.getSimpleName();

	/**
	 * The google cloud messaging instance
	 */
	GoogleCloudMessaging gcm;

	/**
	 * The application context
	 */
	Context appContext;

	/**
	 * The device registration id
	 */
	String registrationId;

	/**
	 * Sender ID
	 */
	String senderId = "YOUR_GCM_SENDER_ID";

	/**
	 * A thread-safe message id counter
	 */
	AtomicInteger messageIdCounter = new AtomicInteger();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup Crashlytics
		Fabric.with(this, new Crashlytics());

		// Show the Template ui
		setContentView(R.layout.activity_main);

		// initialize the context
		appContext = getApplicationContext();

		// Change app name into whatever come up from the resources
		setTitle(getString(R.string.real_name));

		// Without a network at launch, nothing is loaded until a reload, a deep link or a Play
		// Services result calls initServices.
		if (AEUtils.isNetworkConnected(getApplicationContext())) {
			initServices();
		} else {
			Toast.makeText(getApplicationContext(), R.string.error_network,
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			// there is a deep link somewhere
			Uri data = intent.getData();
			if (data != null) {
				// Only a VIEW intent whose host is "home" reloads; other hosts are ignored.
				if (data.getHost().equals("home")) {
					initServices();
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Code 1 matches the request code passed to getErrorDialog. resultCode is not checked
		// because initServices runs the availability check again.
		switch (requestCode) {

		// Google Play Services check request
		case 1:
			// If we got to this point then Google Play Services are installed
			initServices();
			break;

		// For everything else, call the super implementation
		default:
			super.onActivityResult(requestCode, resultCode, intent);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();

		// cancel notification
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(R.string.app_name);

		// register this instance to Bus
		GlobalBus.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		// unregister this instance to Bus
		GlobalBus.getInstance().unregister(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the template only when the app is giving it away
		if ("stage".equals(BuildConfig.BUILD_TYPE)
				|| "debug".equals(BuildConfig.BUILD_TYPE)) {
			getMenuInflater().inflate(R.menu.main, menu);
		} else {
			// otherwise, let's use release one
			getMenuInflater().inflate(R.menu.release, menu);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;
		int id = item.getItemId();

		// Access main controller
		final AEMain main = AEMainController.getInstance().main;

		// Each tap adds another tabs fragment without checking for one already present.
		if (id == R.id.action_teaser) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, SlidingTabStripFragment.newInstance("teaser",
							main.getHome()), SlidingTabStripFragment.TAG)
					.commit();

		} else if (id == R.id.action_production) {

			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, SlidingTabStripFragment.newInstance("main",
							main.getHome()), SlidingTabStripFragment.TAG)
					.commit();
		} else {
			if (id == R.id.action_reload) {
				initServices();
			}

			// The reload action still falls through to the superclass after re-running
			// initServices.
			returnVal = super.onOptionsItemSelected(item);
		}

		return returnVal;
	}

	@Subscribe
	public void mainLoadDone(String info) {
		if (info.equals("doneGetMain")) {
			AEMain main = AEMainController.getInstance().main;

			// Any isTeaser value other than "false" selects teaser mode.
			String mode = main.getIsTeaser().equals("false") ? "main"
					: "teaser";

			// add tabs fragment if they haven't been added yet !
			if (getSupportFragmentManager().findFragmentByTag(
					SlidingTabStripFragment.TAG) == null) {
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.container, SlidingTabStripFragment.newInstance(mode,
								main.getHome()), SlidingTabStripFragment.TAG)
						.commit();
			}
		}
	}

	private void initServices() {
		// Check device for Play Services APK. If check succeeds, proceed with
		// GCM registration.
		int playServicesCheck = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (playServicesCheck == ConnectionResult.SUCCESS) {
			gcm = GoogleCloudMessaging.getInstance(this);

			Context context = appContext;
			SharedPreferences prefs = getPreferences();
			/**
			 * Get the registration id from the preference. If empty of absence,
			 * then initialize one
			 */
			String storedId = prefs.getString("registration_id", "");

			// An empty id, or one stored under a different app version, forces a new registration.
			// A missing version reads as Integer.MIN_VALUE, which never matches.
			if (storedId.isEmpty()) {
				storedId = "";
			} else {

				int registeredVersion = prefs
						.getInt("appVersion",
								Integer.MIN_VALUE);
				int currentVersion = getAppVersion(context);

				if (registeredVersion != currentVersion) {
					storedId = "";
				}
			}

			registrationId = storedId;

			if (registrationId.isEmpty()) {
				/**
				 * Registers the application with GCM servers asynchronously.
				 * 
				 * Stores the registration ID and the app versionCode in the
				 * application's shared preferences.
				 */
				class RegisterTask extends AsyncTask<Void, Void, String> {

					@Override
					protected String doInBackground(Void... params) {
						String msg = "";
						try {
							if (gcm == null) {
								gcm = GoogleCloudMessaging.getInstance(appContext);
							}

							// register blocks, so this runs off the main thread. If it throws
							// IOException, the server post and the save are both skipped, and the
							// next initServices tries again.
							registrationId = gcm.register(senderId);
							msg = "Device registered, registration ID="
									+ registrationId;

							// Register the device with our server; builds
							// other than debug and stage use the production
							// endpoint
							String registerUrl;
							// Builds other than debug and stage post to the production endpoint
							// with type "pro". debug and stage builds use the development endpoint
							// with "dev".
							if (!"debug".equals(BuildConfig.BUILD_TYPE)
									&& !"stage".equals(BuildConfig.BUILD_TYPE)) {
								registerUrl = "https://studio.example/api/device/register";
							} else {
								// otherwise, let's use development endpoint
								registerUrl = "https://d00.studio.example/api/device/register";
							}

							// Get the POST url
							HttpClient httpClient = new DefaultHttpClient();
							HttpPost httppost = new HttpPost(registerUrl);
							// Add your data
							httppost.addHeader("Cookie", "app_token=anonymous");

							/**
							 * Build the request type
							 */
							String request_type;

							if (!"debug".equals(BuildConfig.BUILD_TYPE)
									&& !"stage".equals(BuildConfig.BUILD_TYPE)) {
								request_type = "pro";
							} else {
								// otherwise, let's use development type
								request_type = "dev";
							}

							try {
								// Capacity 1 is only the starting size; four pairs are added.
								List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
										1);
								nameValuePairs.add(new BasicNameValuePair("udidbv", EncryptionUtils.getInstance().udid));
								nameValuePairs.add(new BasicNameValuePair(
										"type", request_type));
								nameValuePairs.add(new BasicNameValuePair(
										"token", registrationId));
								// map current locale to language in api
								nameValuePairs.add(new BasicNameValuePair(
										"language", getString(R.string.language)));

								httppost.setEntity(new UrlEncodedFormEntity(
										nameValuePairs));

								// Execute HTTP Post Request
								HttpResponse response = httpClient
										.execute(httppost);
								// A failure of this POST goes on to the outer catch, so the id
								// is not saved below and the next initServices posts again.
								System.out.println(response.getStatusLine());

							} finally {
								// releases the connection, which the unread response still holds
								httpClient.getConnectionManager().shutdown();
							}

							// Persist the regID - no need to register again.
							SharedPreferences prefs = getPreferences();
							int appVersion = getAppVersion(appContext);

							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("registration_id",
									registrationId);
							editor.putInt("appVersion",
									appVersion);
							// commit() writes synchronously, which is acceptable on this
							// background thread.
							editor.commit();
						} catch (IOException ex) {
							msg = "Error :" + ex.getMessage();
						}
						return msg;
					}

					@Override
					protected void onPostExecute(String msg) {
						Log.d(logTag, msg);
					}
				}

				/* Runs the registration in the background */
				new RegisterTask().execute(null, null, null);
			}

			// The main JSON is requested every time, whether or not registration is running.
			AEMainController aeMainController = AEMainController.getInstance();

			String mainUrl = ApiUtils.getMainJsonUrl();

			try {
				// try to get it from the network
				GsonRequest<JsonObject> jsonRequest = new GsonRequest<JsonObject>(
						aeMainController.context, mainUrl,
						JsonObject.class,
						aeMainController.successListener,
						aeMainController.errorListener);

				// 1 second timeout, no retries
				jsonRequest.setRetryPolicy(new DefaultRetryPolicy(1000,
						0, 1F));
				// send the request
				AEApplication.getInstance().getRequestQueue().add(jsonRequest);

			} catch (NullPointerException e) {
				// the request is dropped
			}
		} else if (GooglePlayServicesUtil.isUserRecoverableError(playServicesCheck)) {
			if (GooglePlayServicesUtil.getErrorPendingIntent(playServicesCheck, this, 1) != null) {
				// Request code 1 comes back through onActivityResult. Cancelling the dialog closes
				// the activity.
				GooglePlayServicesUtil.getErrorDialog(playServicesCheck, this,
						1,
						new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								finish();
							}
						}).show();

			}
		} else {
			// For errors the user cannot recover from, the app cannot run, so the activity ends.
			Toast.makeText(
					this,
					"Google Play Services is not available.",
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Get preference based on the preferene name parameter declared
	 * 
	 * @return SharedPreference
	 */
	final SharedPreferences getPreferences() {
		// A private preferences file named after this class holds "registration_id" and
		// "appVersion".
		return getSharedPreferences(
				MainActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);

			// Stored next to the registration id so that an app update forces a new registration.
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
