/*
 * Persists one cookie across app runs by storing its value, AES-encrypted and Base64-encoded,
 * under a single shared-preferences key. add writes that key; get and getCookies read it, decrypt
 * it and build a fresh cookie; remove and removeAll delete it. The URI and cookie arguments play
 * no part in reading or removing. add and get both take the key and IV from EncryptionUtils, and
 * they must use the same pair for stored values to decrypt.
 */
package com.telsanex.android.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.PatternMatcher;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.common.collect.Lists;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

/**
 * Cookie store that keeps only the "nicohistory" cookie, encrypted in the default shared preferences.
 */
public class CookieStoreUtils implements CookieStore {
    private final SharedPreferences prefs;
    /**
     * Literal match: only a name exactly equal to "nicohistory" is stored. Names such as
     * "NicoHistory" or "nicohistory2" are dropped without storage.
     */
    private final PatternMatcher nameMatcher;

    public CookieStoreUtils(Context context) {
        super();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.nameMatcher = new PatternMatcher("nicohistory", PatternMatcher.PATTERN_LITERAL);
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        String name = cookie.getName();
        String value = cookie.getValue();
        if (this.nameMatcher.match(name)) {
            SharedPreferences.Editor editor = this.prefs.edit();
            try {
                // Uses the platform default charset; get rebuilds the string with new String under
                // that same default, so both sides agree on one device.
                byte[] encryptedMessage = cookie.getValue().getBytes();
                EncryptionUtils encryptionUtils = EncryptionUtils.getInstance();
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, encryptionUtils.key, new IvParameterSpec(EncryptionUtils.iv));
                encryptedMessage = cipher.doFinal(encryptedMessage);
                // Base64.DEFAULT can insert line breaks, and trim strips leading and trailing
                // whitespace such as the final newline.
                value = Base64.encodeToString(encryptedMessage, Base64.DEFAULT);
                value = value.trim();
                editor.putString("com.telsanex.android.nicotoken", value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when encryption failed; in that case putString was never called, so the
            // previously stored value is kept.
            editor.apply();
        }
    }

    @Override
    public List<HttpCookie> getCookies() {
        return this.get(null);
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        HttpCookie httpCookie = null;
        // Null when nothing has been stored yet, which skips decryption and leads to an empty
        // list.
        String cookieValue = this.prefs.getString("com.telsanex.android.nicotoken", null);
        if (cookieValue != null) {
            try {

                EncryptionUtils encryptionUtils = EncryptionUtils.getInstance();
                byte[] decryptedMessage = Base64.decode(cookieValue, Base64.DEFAULT);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, encryptionUtils.key, new IvParameterSpec(EncryptionUtils.iv));
                decryptedMessage = cipher.doFinal(decryptedMessage);
                cookieValue = new String(decryptedMessage);

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                cookieValue = null;
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                cookieValue = null;
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                cookieValue = null;
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
                cookieValue = null;
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
                cookieValue = null;
            } catch (BadPaddingException e) {
                e.printStackTrace();
                cookieValue = null;
            }

        }
        // Each crypto failure above sets cookieValue to null, so a stored value that cannot be
        // decrypted also ends as an empty list.
        if (cookieValue != null) {
            try {
                // Only the value was stored, so the cookie is rebuilt with a fixed path, domain
                // and version 0. Attributes the server sent, such as expiry, are not restored.
                httpCookie = new HttpCookie("nicohistory", cookieValue);
                httpCookie.setPath("/");
                httpCookie.setDomain("media-portal.example");
                httpCookie.setVersion(0);
            } catch (Exception e) {
                httpCookie = null;
            }
        }
        return httpCookie == null ? Lists.newArrayList() : Lists.newArrayList(httpCookie);
    }

    @Override
    public List<URI> getURIs() {
        return Lists.newArrayList();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        // Checks for a stored value before removing it, so the result is true only when something
        // was there; uri and cookie are ignored.
        boolean retVal = this.prefs.getString("com.telsanex.android.nicotoken", null) != null;
        this.prefs.edit().remove("com.telsanex.android.nicotoken").apply();
        return retVal;
    }

    @Override
    public boolean removeAll() {
        return this.remove(null, null);
    }
}
