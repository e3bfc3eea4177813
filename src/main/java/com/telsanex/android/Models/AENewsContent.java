/*
 * Holds one news entry and lets Android pass it between components inside a Parcel. writeToParcel
 * and the Parcel constructor move the seven fields in one fixed order, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.telsanex.android.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class AENewsContent implements Parcelable {
    /**
     * Android looks up this static field by name when it rebuilds entries from a Parcel.
     */
    public static final Creator<AENewsContent> CREATOR = new AENewsContentCreator();
    /**
     * Boxed Integer, so a missing value stays null; writeValue and readValue carry that null
     * through the Parcel.
     */
    private Integer code;
    private Integer code_at_oops;
    private String published_at;
    private String updated_at;
    private String title;
    private String image;
    private String html;

    public AENewsContent() {
    }

    public Integer getCode() {
        return code;
    }

    public Integer getCode_at_oops() {
        return code_at_oops;
    }

    public String getPublished_at() {
        return published_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getHtml() {
        return html;
    }

    @Override
    public String toString() {
        return "AENewsContent{" +
                "code=" + code +
                ", code_at_oops=" + code_at_oops +
                ", published_at='" + published_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", html='" + html + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the reading order in the Parcel constructor exactly. Swapping
     * two writeString lines would, for example, put the title into updated_at on the receiving
     * side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(code);
        dest.writeValue(code_at_oops);
        dest.writeString(published_at);
        dest.writeString(updated_at);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(html);
    }

    /**
     * Called by AENewsContentCreator. Reads code, code_at_oops and then the five strings, in the
     * order writeToParcel wrote them.
     */
    AENewsContent(Parcel in) {
        code = (Integer) in.readValue(Integer.class.getClassLoader());
        code_at_oops = (Integer) in.readValue(Integer.class.getClassLoader());
        published_at = in.readString();
        updated_at = in.readString();
        title = in.readString();
        image = in.readString();
        html = in.readString();
    }
}
