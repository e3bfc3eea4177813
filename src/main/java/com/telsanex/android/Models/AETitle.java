/*
 * Holds one title entry with unsuffixed and _en variants of its text, image, movie, detail and
 * poster values. getTitle, getImage and getDetail return the unsuffixed field when the default
 * locale equals Locale.JAPAN, and the _en field otherwise. The _en getters and the movie and
 * poster getters return their fields unchanged. Setters always write the raw field, so setTitle
 * changes only the value that getTitle returns under ja_JP.
 */
package com.telsanex.android.Models;

import java.util.Locale;

public class AETitle {
    private String title;
    private String title_en;
    private String image;
    private String image_en;
    private String movie;
    private String movie_en;
    private String movie_ja;
    private String detail;
    private String detail_en;
    private String poster_ja;
    private String poster_en;

    /**
     * Example: with default locale ja_JP this returns title; with en_US or plain "ja" it returns
     * title_en, even when title_en is null.
     */
    public String getTitle() {
        return Locale.JAPAN.equals(Locale.getDefault()) ? title : title_en;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    /**
     * Same locale switch as getTitle, choosing between image and image_en.
     */
    public String getImage() {
        return Locale.JAPAN.equals(Locale.getDefault()) ? image : image_en;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_en() {
        return image_en;
    }

    public void setImage_en(String image_en) {
        this.image_en = image_en;
    }

    /**
     * No locale switch here; AETitles checks movie, movie_ja and movie_en separately.
     */
    public String getMovie() {
        return movie;
    }

    public void setMovie(String movie) {
        this.movie = movie;
    }

    public String getMovie_en() {
        return movie_en;
    }

    public void setMovie_en(String movie_en) {
        this.movie_en = movie_en;
    }

    public String getMovie_ja() {
        return movie_ja;
    }

    public void setMovie_ja(String movie_ja) {
        this.movie_ja = movie_ja;
    }

    /**
     * Locale switch between detail and detail_en. AETitles.getTitleFromURL compares URLs against
     * this result, so whether it finds a match depends on the device locale.
     */
    public String getDetail() {
        return Locale.JAPAN.equals(Locale.getDefault()) ? detail : detail_en;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail_en() {
        return detail_en;
    }

    public void setDetail_en(String detail_en) {
        this.detail_en = detail_en;
    }

    public String getPoster_ja() {
        return poster_ja;
    }

    public void setPoster_ja(String poster_ja) {
        this.poster_ja = poster_ja;
    }

    public String getPoster_en() {
        return poster_en;
    }

    public void setPoster_en(String poster_en) {
        this.poster_en = poster_en;
    }

    @Override
    public String toString() {
        return "AETitle{" +
                "title='" + title + '\'' +
                ", title_en='" + title_en + '\'' +
                ", image='" + image + '\'' +
                ", image_en='" + image_en + '\'' +
                ", movie='" + movie + '\'' +
                ", movie_en='" + movie_en + '\'' +
                ", movie_ja='" + movie_ja + '\'' +
                ", detail='" + detail + '\'' +
                ", detail_en='" + detail_en + '\'' +
                ", poster_ja='" + poster_ja + '\'' +
                ", poster_en='" + poster_en + '\'' +
                '}';
    }
}
