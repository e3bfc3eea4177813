/*
 * Wraps the list of news entries; getNewsContents returns that same list object, or null when none
 * was set.
 */
package com.telsanex.android.Models;

import java.util.List;

public class AENews {
    private List <AENewsContent> contents;

    public List <AENewsContent> getNewsContents() {
        return contents;
    }

    @Override
    public String toString() {
        return "AENews{" +
                "contents=" + contents +
                '}';
    }
}
