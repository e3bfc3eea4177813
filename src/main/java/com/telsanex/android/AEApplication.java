package com.telsanex.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.telsanex.android.Utils.EncryptionUtils;
import com.telsanex.android.Utils.OkHttpStack;
import com.squareup.okhttp.OkHttpClient;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.OpenUDID.OpenUDID_manager;

public class AEApplication extends Application {
	private static AEApplication instance;

	/**
	 * Get a reference to itself.
	 * 
	 * @return The class reference
	 */
	public static AEApplication getInstance() {
		// An instance made here is not the one Android creates. Its request queue is built with
		// whatever appContext holds at that moment. onCreate later replaces it.
		if (instance == null) {
			instance = new AEApplication();
			instance.initRequestQueue();
		}

		return instance;
	}

	/**
	 * Return an application context
	 */
	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Initialize application specific data
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		//initialize the context
		AEApplication.appContext = getApplicationContext();
		
		// store a reference in the object and initiliaze some values
		EncryptionUtils encryptionUtils = EncryptionUtils.getInstance();
		encryptionUtils.context = this;

		// The UDID is synced before it is read. context and udid are both set on EncryptionUtils
		// before the key is derived below.
		OpenUDID_manager.sync(this);
		encryptionUtils.udid = OpenUDID_manager.getOpenUDID();

		try {
			// Generate PBK
			char[] passwd  = encryptionUtils.getPassword();
			// Derives the shared key once per process: 1024 iterations, 256-bit key, salt from
			// EncryptionUtils.SALT. If any exception below is caught, the key stays unset and
			// startup goes on.
			PBEKeySpec mKeySpec = new PBEKeySpec(passwd,
					EncryptionUtils.SALT, 1024, 256);
			
			SecretKeyFactory f = SecretKeyFactory
					.getInstance("PBEWITHSHAAND256BITAES-CBC-BC");

			SecretKey secretKey = f.generateSecret(mKeySpec);

			// store the key
			encryptionUtils.key = secretKey;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Replaces any instance made earlier by getInstance(), so the queue now uses the
		// appContext set above.
		instance = new AEApplication();
		instance.initRequestQueue();

	}

	/**
	 * AE Mobile app specific request queue
	 */
	private RequestQueue requestQueue;

	public final RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			initRequestQueue();
		}

		return this.requestQueue;
	}

	/**
	 * An instance of OkHttpclient
	 */
	private OkHttpClient httpClient;

	/**
	 * Initiate a request queue
	 */
	private void initRequestQueue() {
		Context context = AEApplication.getAppContext();

		// The client and its accept-all cookie store are made once per instance. Cookies set by
		// any response are sent on later requests, even after the queue is rebuilt.
		if (httpClient == null) {
			httpClient = new OkHttpClient();

			CookieManager cookieManager = new CookieManager();

			cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

			httpClient.setCookieHandler(cookieManager);
		}
		// append HTTP stack & file cache

		requestQueue = Volley.newRequestQueue(context, new OkHttpStack(httpClient));

	}
}
