/*
 * Checks the cookie path from a portal reply to storage and back. GsonRequest.parseNetworkResponse
 * receives the reply headers, and only a cookie named nicohistory is saved in the default shared
 * preferences under STORED, in a form that does not contain the plain value. A new
 * CookieStoreUtils reads it back as an HttpCookie whose domain is the request's host, and remove
 * and removeAll clear it.
 */
package com.telsanex.android.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.NetworkResponse;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpCookie;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class CookieStoreUtilsTest {
    /**
     * This is the preference key under which the cookie store saves its value.
     */
    static final String STORED = "com.telsanex.android.nicotoken";

    static void portalResponds(String setCookie) {
        Context context = RuntimeEnvironment.getApplication();
        GsonRequest<JsonObject> request = new GsonRequest<JsonObject>(context,
                "http://media-portal.example/api/movie.php", JsonObject.class, response -> { }, error -> { });
        // A case-insensitive map matches how HTTP header names compare.
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        headers.put("Set-Cookie", setCookie);
        // Parsing is called directly with status 200 and an empty JSON body, so no network is used
        // and neither listener runs.
        request.parseNetworkResponse(new NetworkResponse(200,
                "{}".getBytes(StandardCharsets.UTF_8), headers, false));
    }

    @Test
    public void keepsOnlyNicohistoryEncryptedReadsItBackAndRemovesIt() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A cookie with any other name is dropped, and the key stays absent.
        portalResponds("session=abc; Path=/");
        assertFalse(prefs.contains(STORED));

        portalResponds("nicohistory=sm1001.secret; Path=/");
        String stored = prefs.getString(STORED, null);
        assertNotNull(stored);
        // The saved form does not contain the movie id, so the value is not stored as plain text.
        assertFalse(stored.contains("sm1001"));
        CookieStoreUtils store = new CookieStoreUtils(context);
        HttpCookie cookie = store.get(URI.create("http://media-portal.example/")).get(0);
        assertEquals("nicohistory", cookie.getName());
        assertEquals("sm1001.secret", cookie.getValue());
        // The domain comes from the host of the request URL.
        assertEquals("media-portal.example", cookie.getDomain());

        // Removal returns true for a cookie that was stored, and it accepts a null URI.
        assertTrue(store.remove(null, cookie));
        assertTrue(store.getCookies().isEmpty());
        portalResponds("nicohistory=again; Path=/");
        // removeAll returns true when it removed something and false when it is called again with
        // nothing left.
        assertTrue(store.removeAll());
        assertFalse(store.removeAll());
    }
}
