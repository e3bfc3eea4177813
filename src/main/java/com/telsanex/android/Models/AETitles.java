/*
 * Looks up entries in a list of AETitle by detail URL or by movie ID. Each lookup scans the list
 * in order and returns the first match, or null when nothing matches. title_list must be set
 * before any lookup, because each loop calls size on it.
 */
package com.telsanex.android.Models;

import java.util.List;
import java.util.Objects;

public class AETitles {
    List <AETitle> title_list;

    public List <AETitle> getTitle_list() {
        return title_list;
    }

    public void setTitle_list(List <AETitle> title_list) {
        this.title_list = title_list;
    }

    /**
     * Compares against the locale-chosen detail, so under ja_JP a URL held only in detail_en may
     * find nothing. Objects.equals lets a null detailUrl match an entry whose chosen detail is
     * null.
     */
    public String getTitleFromURL(String detailUrl) {
        for (int i = 0; i < title_list.size(); i++) {
            AETitle aeTitle = title_list.get(i);
            if (Objects.equals(aeTitle.getDetail(), detailUrl)) {
                return aeTitle.getTitle();
            }
        }
        return null;
    }

    /**
     * A match on movie or movie_ja returns the locale-chosen title; a match on movie_en returns
     * title_en regardless of locale.
     */
    public String getTitleFromMovieID(String movieID) {
        for (int i = 0; i < title_list.size(); i++) {
            AETitle aeTitle = title_list.get(i);
            if (Objects.equals(aeTitle.getMovie(), movieID) || Objects.equals(aeTitle.getMovie_ja(), movieID)) {
                return aeTitle.getTitle();
            } else if (Objects.equals(aeTitle.getMovie_en(), movieID)) {
                return aeTitle.getTitle_en();
            }
        }
        return null;
    }

    /**
     * Same matching rules as getTitleFromMovieID: a movie or movie_ja match returns the
     * locale-chosen detail, and a movie_en match returns detail_en.
     */
    public String getDetailUrlFromMovieID(String movieID) {
        for (int i = 0; i < title_list.size(); i++) {
            AETitle aeTitle = title_list.get(i);
            if (Objects.equals(aeTitle.getMovie(), movieID) || Objects.equals(aeTitle.getMovie_ja(), movieID)) {
                return aeTitle.getDetail();
            } else if (Objects.equals(aeTitle.getMovie_en(), movieID)) {
                return aeTitle.getDetail_en();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "AETitles{" +
                "title_list=" + title_list +
                '}';
    }
}
