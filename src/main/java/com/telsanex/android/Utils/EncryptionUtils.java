package com.telsanex.android.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import javax.crypto.SecretKey;

/**
 * Holds the key that encrypts the stored cookie. AEApplication derives the key once per process
 * from getPassword() and SALT.
 */
public class EncryptionUtils {
    public static final byte[] SALT = {
            0x54, 0x65, 0x6c, 0x73, 0x61, 0x6e, 0x65, 0x78,
            0x2d, 0x73, 0x61, 0x6c, 0x74, 0x2d, 0x30, 0x31};
    public static final byte[] iv = {
            0x0f, 0x1e, 0x2d, 0x3c, 0x4b, 0x5a, 0x69, 0x78,
            0x07, 0x16, 0x25, 0x34, 0x43, 0x52, 0x61, 0x70};

    private static EncryptionUtils instance;

    public Context context;
    public String udid;
    public SecretKey key;

    public static EncryptionUtils getInstance() {
        if (instance == null) {
            instance = new EncryptionUtils();
        }
        return instance;
    }

    /**
     * The password is the device's udid joined with the install time of this package, so a
     * reinstall derives another key.
     */
    public char[] getPassword() throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0);
        return (udid + ":" + packageInfo.packageName + ":" + packageInfo.firstInstallTime)
                .toCharArray();
    }
}
