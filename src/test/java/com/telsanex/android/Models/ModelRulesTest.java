/*
 * Checks model rules that run without the Android screens. A Gson built with
 * GsonBooleanTypeAdapter for Boolean reads string words as booleans and writes booleans as 1 or 0.
 * AEMain and AETitle choose Japanese or English fields from the JVM default Locale, and AETitles
 * looks titles up by detail URL or movie id. Tests that change the default locale depend on
 * restoreLocale running after each test.
 */
package com.telsanex.android.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telsanex.android.Adapters.GsonBooleanTypeAdapter;

import org.junit.After;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

public class ModelRulesTest {
    /**
     * JUnit builds a new instance for each test method, so this holds the locale that was in
     * effect before that test ran.
     */
    private final Locale saved = Locale.getDefault();
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Boolean.class, new GsonBooleanTypeAdapter()).create();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    /**
     * The path is relative to the working directory, so these tests must run from a directory that
     * contains stubs/portal.
     */
    static AETitles standInTitles(Gson gson) throws Exception {
        return gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/portal/sp/json/titlelist.json")),
                StandardCharsets.UTF_8), AETitles.class);
    }

    @Test
    public void booleanWordsReadAndWritten() {
        // Only these words are checked as true. Every other word, including "yes", reads as false,
        // as the next loop shows.
        for (String word : new String[] {"t", "OK"}) {
            assertEquals(true, gson.fromJson("\"" + word + "\"", Boolean.class));
        }
        for (String word : new String[] {"f", "NG", "yes"}) {
            assertEquals(false, gson.fromJson("\"" + word + "\"", Boolean.class));
        }
        // Writing is not symmetric with reading: true becomes the bare number 1 and false becomes
        // 0, not a quoted word.
        assertEquals("1", gson.toJson(true));
        assertEquals("0", gson.toJson(false));
    }

    @Test
    public void localeChoosesJapaneseOrEnglishFields() throws Exception {
        AEMain main = gson.fromJson("{\"isTeaser\":\"false\",\"home_ja\":\"ja.html\",\"home_en\":\"en.html\"}",
                AEMain.class);
        AETitle title = standInTitles(gson).getTitle_list().get(0);

        // The getters read the default locale on each call, not at parse time, so the same objects
        // answer differently after the locale changes.
        Locale.setDefault(Locale.JAPAN);
        assertEquals("ja.html", main.getHome());
        assertEquals("スカイハーバー", title.getTitle());
        assertEquals(title.getPoster_ja(), title.getImage());

        Locale.setDefault(Locale.US);
        assertEquals("en.html", main.getHome());
        assertEquals("Sky Harbor", title.getTitle());
        assertEquals(title.getDetail_en(), title.getDetail());
    }

    @Test
    public void titlesLookedUpByDetailUrlOrMovieId() throws Exception {
        Locale.setDefault(Locale.JAPAN);
        AETitles titles = standInTitles(gson);
        String detailJa = "http://media-portal.example/sp/title/nightgarden_ja.html";

        assertEquals("夜の庭", titles.getTitleFromURL(detailJa));
        // A detail URL that matches no title gives null rather than an exception.
        assertNull(titles.getTitleFromURL("http://media-portal.example/none.html"));
        assertEquals("夜の庭", titles.getTitleFromMovieID("sm2001"));
        // The locale is still Japan, yet sm2002 gives the English name, so the movie id that
        // matched decides the language, not the locale.
        assertEquals("Night Garden", titles.getTitleFromMovieID("sm2002"));
        assertEquals(detailJa, titles.getDetailUrlFromMovieID("sm2001"));
        assertEquals("http://media-portal.example/sp/title/nightgarden_en.html",
                titles.getDetailUrlFromMovieID("sm2002"));
        assertNull(titles.getDetailUrlFromMovieID("sm9999"));
        // Entry 0 is Sky Harbor, so this checks that a null movie_ja on an entry the search passes
        // over is tolerated and the later match is still found.
        titles.getTitle_list().get(0).setMovie_ja(null);
        assertEquals("夜の庭", titles.getTitleFromMovieID("sm2001"));
    }
}
