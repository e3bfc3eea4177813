/*
 * Holds a teaser flag and two variants of a home value, and returns one of the two variants
 * depending on the device locale.
 */
package com.telsanex.android.Models;

import java.util.Locale;

public class AEMain {
    private String isTeaser;
    private String home_ja;
    private String home_en;

    public String getIsTeaser() {
        return isTeaser;
    }

    /**
     * Returns home_ja only when the default locale equals Locale.JAPAN (language and country,
     * ja_JP). A plain "ja" locale or any other locale gets home_en.
     */
    public String getHome() {
        return Locale.JAPAN.equals(Locale.getDefault()) ? home_ja : home_en;
    }

    public String getHome_ja() {
        return home_ja;
    }

    public String getHome_en() {
        return home_en;
    }

    @Override
    public String toString() {
        return "AEMain{" +
                "isTeaser='" + isTeaser + '\'' +
                ", home_ja='" + home_ja + '\'' +
                ", home_en='" + home_en + '\'' +
                '}';
    }
}
