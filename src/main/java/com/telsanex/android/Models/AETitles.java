package com.telsanex.android.Models;

import java.util.List;

public class AETitles {
    List <AETitle> title_list;

    public List <AETitle> getTitle_list() {
        return title_list;
    }

    public void setTitle_list(List <AETitle> title_list) {
        this.title_list = title_list;
    }

    public String getTitleFromURL(String detailUrl) {
        for (int i = 0; i < title_list.size(); i++) {
            AETitle aeTitle = title_list.get(i);
            if (aeTitle.getDetail().equals(detailUrl)) {
                return aeTitle.getTitle();
            }
        }
        return null;
    }

    public String getTitleFromMovieID(String movieID) {
        for (int i = 0; i < title_list.size(); i++) {
            AETitle aeTitle = title_list.get(i);
            if (aeTitle.getMovie().equals(movieID) || aeTitle.getMovie_ja().equals(movieID)) {
                return aeTitle.getTitle();
            } else if (aeTitle.getMovie_en().equals(movieID)) {
                return aeTitle.getTitle_en();
            }
        }
        return null;
    }

    public String getDetailUrlFromMovieID(String movieID) {
        for (int i = 0; i < title_list.size(); i++) {
            AETitle aeTitle = title_list.get(i);
            if (aeTitle.getMovie().equals(movieID) || aeTitle.getMovie_ja().equals(movieID)) {
                return aeTitle.getDetail();
            } else if (aeTitle.getMovie_en().equals(movieID)) {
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
