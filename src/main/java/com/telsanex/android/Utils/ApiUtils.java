/*
 * Builds HTTPS URLs for three JSON files and a token endpoint, all on the host that buildUrl
 * chooses.
 */
package com.telsanex.android.Utils;

public class ApiUtils {

    private static String buildUrl(String path) {
        StringBuilder sb = new StringBuilder();
        String server = null;
        sb.append("https://");
        if ("debug".equals("release")) {
            server = "d00.media-portal.example";
        } else if ("stage".equals("release")) {
            server = "stage.media-portal.example";
        } else {
            server = "media-portal.example";
        }
        sb.append(server).append("/").append(path);
        return sb.toString();
    }

    public static String getMainJsonUrl() {
        return buildUrl("sp/json/main.json");
    }

    public static String getNewsJsonUrl() {
        return buildUrl("sp/json/news.json");
    }

    public static String getTitleListUrl() {
        return buildUrl("sp/json/titlelist.json");
    }

    /**
     * contentId is appended after "nid=" unchanged, with no URL encoding.
     */
    public static String getTokenUrl(String contentId) {
        return buildUrl("api/token.php?nid=") + contentId;
    }
}
