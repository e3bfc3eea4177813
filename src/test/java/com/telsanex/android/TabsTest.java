/*
 * Exercises MainActivity's tabs against the portal server that PortalTestBase starts, under the
 * default locale, which gives the English pages seen in the expected URLs. Each test launches
 * MainActivity, waits for the tab it needs, and then drives that tab's WebViewClient, refresh
 * handler or list adapter directly. Link handling is checked by calling shouldOverrideUrlLoading
 * and then reading the next started activity. Each read consumes one intent, so the checks must
 * follow their calls in order. Data changes go through usePortalData. List tests keep the first
 * adapter they get, to show that later loads refill that adapter rather than replace it.
 */
package com.telsanex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telsanex.android.Adapters.AENewsCellViewAdapter;
import com.telsanex.android.Controllers.AENewsController;
import com.telsanex.android.Controllers.AETitleListController;
import com.telsanex.android.Fragments.TabCreditFragment;
import com.telsanex.android.Fragments.TabHomeFragment;
import com.telsanex.android.Fragments.TabNewsFragment;
import com.telsanex.android.Fragments.TabOPListFragment;
import com.telsanex.android.Fragments.TabTitleListFragment;
import com.telsanex.android.Models.AENewsContent;
import com.telsanex.android.Utils.GlobalBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

public class TabsTest extends PortalTestBase {
    /**
     * The expected URLs are built from this host, which must match the URLs that appear in the
     * served data.
     */
    static final String HOST = "http://media-portal.example";

    static Intent nextStarted() {
        // Each call removes one intent from the shadow's queue, so repeated calls return
        // successive intents and then null once none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The stand-in's images are 64 by 48.
     */
    static boolean showsBitmap(ImageView image) {
        // Only the width is compared, which tells a loaded image apart from any other drawable the
        // view may hold before loading finishes.
        return image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64;
    }

    @Test
    public void homeTabLinksOpenTitlePlayerPhotoOrBrowser() throws Exception {
        TabHomeFragment home = launchAndFindTab(TabHomeFragment.class);
        WebView web = (WebView) home.getView().findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertEquals(HOST + "/sp/home_en.html", shadowOf(web).getLastLoadedUrl());

        // A portal title page opens TitleViewActivity. The page URL goes in URL and the real_name
        // string goes in TITLE.
        assertTrue(client.shouldOverrideUrlLoading(web, HOST + "/sp/title/skyharbor_en.html"));
        Intent title = nextStarted();
        assertEquals(TitleViewActivity.class.getName(), title.getComponent().getClassName());
        assertEquals(HOST + "/sp/title/skyharbor_en.html", title.getStringExtra("URL"));
        assertEquals(home.getString(R.string.real_name), title.getStringExtra("TITLE"));

        // A page on an unrelated http host is handed to the system browser as ACTION_VIEW with the
        // link as data.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://elsewhere.example/page"));
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://elsewhere.example/page", browser.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(web, "play://sm1001"));
        Intent player = nextStarted();
        assertEquals(CustomVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("sm1001", player.getStringExtra("nid"));

        assertTrue(client.shouldOverrideUrlLoading(web, "pic://img/photo.png"));
        Intent photo = nextStarted();
        assertEquals(HOST + "/sp/img/photo.png", photo.getStringExtra("imageUrl"));
        web.loadUrl(HOST + "/sp/");
        assertTrue(client.shouldOverrideUrlLoading(web, "pic://img/photo.png"));
        assertEquals(HOST + "/sp/img/photo.png", nextStarted().getStringExtra("imageUrl"));

        // An https link is not overridden, so the WebView goes on to load it itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://secure.example/"));

        // the photo screen shows the image the portal serves
        PhotoViewActivity photoScreen = launch(PhotoViewActivity.class, photo);
        ImageView image = (ImageView) photoScreen.findViewById(R.id.photoimage);
        idleUntil(() -> showsBitmap(image));
    }

    @Test
    public void homeRefreshReloadsAndRefillsTitleListButOfflineOnlyStopsSpinner() throws Exception {
        TabHomeFragment home = launchAndFindTab(TabHomeFragment.class);
        TabTitleListFragment titles = findTab(home.getActivity(), TabTitleListFragment.class);
        idleUntil(() -> titles.getListAdapter() != null);
        ListAdapter adapter = titles.getListAdapter();
        // The default titlelist.json holds two titles.
        assertEquals(2, adapter.getCount());
        usePortalData("sp/json/titlelist.json", "{\"title_list\":[{\"title\":\"t\",\"title_en\":\"Only\","
                + "\"image_en\":\"" + HOST + "/sp/img/title1_en.png\"}]}");

        home.onRefresh();
        // Refreshing the home tab also requests the title list again. The count on the same
        // adapter object drops from 2 to 1, so the list is refilled in place.
        idleUntil(() -> adapter.getCount() == 1);
        assertSame(adapter, titles.getListAdapter());
        // The title list tab's own spinner stops once the new data arrives.
        assertFalse(((SwipeRefreshLayout) titles.getView()).isRefreshing());
        WebView web = (WebView) home.getView().findViewById(R.id.webview);
        assertEquals(HOST + "/sp/home_en.html", shadowOf(web).getLastLoadedUrl());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, onRefresh gives up at once. The spinner turns off and an error
        // toast shows without running the looper.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) home.getView().findViewById(R.id.refreshlayout);
        spinner.setRefreshing(true);
        home.onRefresh();
        assertFalse(spinner.isRefreshing());
        assertEquals(home.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opListKeepsItsPageAndOpensOtherLinksWithoutPortalRule() throws Exception {
        TabOPListFragment opList = launchAndFindTab(TabOPListFragment.class);
        WebView web = (WebView) opList.getView().findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The OP list loads a page named by a string resource, not a portal path.
        String page = opList.getString(R.string.url_optitlelist);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // Returning false keeps the list's own page inside its WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, page));
        // Unlike the home tab, this tab hands a portal title page to the browser instead of
        // opening TitleViewActivity.
        assertTrue(client.shouldOverrideUrlLoading(web, HOST + "/sp/title/skyharbor_en.html"));
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        assertTrue(client.shouldOverrideUrlLoading(web, "play://sm2001"));
        assertEquals("sm2001", nextStarted().getStringExtra("nid"));
        assertTrue(client.shouldOverrideUrlLoading(web, "pic://img/photo.png"));
        assertEquals(HOST + "/sp/img/photo.png", nextStarted().getStringExtra("imageUrl"));

        // Clearing the shared controller's titles lets the wait below see that onRefresh made a
        // new title list request.
        AETitleListController.getInstance().titles = null;
        opList.onRefresh();
        idleUntil(() -> AETitleListController.getInstance().titles != null);
    }

    @Test
    public void creditsKeepLinksInsideAndRefreshAsksForTitles() throws Exception {
        TabCreditFragment credits = launchAndFindTab(TabCreditFragment.class);
        WebView web = (WebView) credits.getView().findViewById(R.id.webview);
        assertEquals(credits.getString(R.string.url_credit), shadowOf(web).getLastLoadedUrl());

        // The credits tab returns true but loads the link in its own WebView, so no activity is
        // started.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/"));
        assertEquals("http://elsewhere.example/", shadowOf(web).getLastLoadedUrl());
        assertEquals(null, nextStarted());

        AETitleListController.getInstance().titles = null;
        credits.onRefresh();
        idleUntil(() -> AETitleListController.getInstance().titles != null);
        // The refresh loads the credits page again, replacing the link followed above.
        assertEquals(credits.getString(R.string.url_credit), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void newsTabListsRowsWithImagesAndTappedRowOpensItsContent() throws Exception {
        TabNewsFragment news = launchAndFindTab(TabNewsFragment.class);
        idleUntil(() -> news.getListAdapter() != null);
        ListAdapter adapter = news.getListAdapter();
        // The default news.json gives three rows. Row 0 has view type 0 and row 2 has view type 1,
        // so the adapter uses more than one row layout.
        assertEquals(3, adapter.getCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(2));
        View top = adapter.getView(0, null, news.getListView());
        assertEquals("Season two starts in January", ((TextView) top.findViewById(R.id.newstitle)).getText());
        // published_at is shown as it is stored, in yyyy-MM-dd HH:mm:ss form.
        assertEquals("2026-12-10 18:30:00", ((TextView) top.findViewById(R.id.newsdate)).getText());
        ImageView image = (ImageView) top.findViewById(R.id.newsimage);
        idleUntil(() -> showsBitmap(image));
        // The row's progress indicator is hidden once its image has loaded.
        assertEquals(View.GONE, top.findViewById(R.id.newsimageprogress).getVisibility());

        // Position 1 is the second news item. The click queues an intent, and launching
        // NewsContentActivity with that intent shows the item.
        news.onListItemClick(news.getListView(), top, 1, 1);
        NewsContentActivity content = launch(NewsContentActivity.class, nextStarted());
        assertEquals("New opening song announced", ((TextView) content.findViewById(R.id.newstitle)).getText());
        assertEquals("2026-12-03 12:00:00", ((TextView) content.findViewById(R.id.newsdate)).getText());
        // The item body is loaded as data with a base URL, not fetched by URL.
        assertTrue(shadowOf((WebView) content.findViewById(R.id.webview)).getLastLoadDataWithBaseURL()
                .data.contains("opening song of Night Garden"));
    }

    @Test
    public void secondNewsLoadRefillsListButNgKeepsItAndReportsFailure() throws Exception {
        TabNewsFragment news = launchAndFindTab(TabNewsFragment.class);
        idleUntil(() -> news.getListAdapter() != null);
        ListAdapter adapter = news.getListAdapter();
        // The news tab's root view is its SwipeRefreshLayout.
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) news.getView();
        usePortalData("sp/json/news.json", "{\"result\":\"OK\",\"contents\":[{\"title\":\"Only\","
                + "\"published_at\":\"2026-12-12 10:00:00\",\"image\":\"" + HOST + "/sp/img/news1.png\"}]}");
        spinner.setRefreshing(true);
        AENewsController.getInstance().requestNews();
        // Both conditions must hold: the list refilled to one row and the spinner stopped.
        idleUntil(() -> adapter.getCount() == 1 && !spinner.isRefreshing());
        assertSame(adapter, news.getListAdapter());

        // The recorder stays on the shared bus only for the failing request and is unregistered
        // afterwards.
        Events events = new Events();
        GlobalBus.getInstance().register(events);
        // A result of NG counts as a failure. loadFailed is posted on the bus and a toast appears,
        // while the list keeps the single row from the previous load.
        usePortalData("sp/json/news.json", "{\"result\":\"NG\"}");
        AENewsController.getInstance().requestNews();
        idleUntil(() -> events.seen.contains("loadFailed"));
        GlobalBus.getInstance().unregister(events);
        assertEquals(news.getString(R.string.request_news_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void newsDateThatDoesNotParseShowsCurrentTimeAndImageThatFailsShowsError() throws Exception {
        // A plain Gson is enough here, since the item needs no Boolean adapter.
        AENewsContent item = new Gson().fromJson("{\"title\":\"x\",\"published_at\":\"soon\","
                + "\"image\":\"" + HOST + "/sp/img/none.png\"}", AENewsContent.class);
        // An unparseable date makes the row show the current time. Only today's date prefix and
        // the 19-character length of yyyy-MM-dd HH:mm:ss are checked.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Context context = RuntimeEnvironment.getApplication();
        View row = new AENewsCellViewAdapter(context, Collections.singletonList(item)).getView(0, null, null);

        String shown = ((TextView) row.findViewById(R.id.newsdate)).getText().toString();
        assertTrue(shown, shown.startsWith(today) && shown.length() == 19);
        // none.png is not served. When the load fails, the progress indicator goes away and the
        // image view stays visible.
        idleUntil(() -> row.findViewById(R.id.newsimageprogress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row.findViewById(R.id.newsimage).getVisibility());
    }

    @Test
    public void titleListShowsImagesAndTappedTitleOpensItsPage() throws Exception {
        TabTitleListFragment titles = launchAndFindTab(TabTitleListFragment.class);
        idleUntil(() -> titles.getListAdapter() != null);
        // Row 1 is the second title, whose detail page is nightgarden_en.html.
        View row = titles.getListAdapter().getView(1, null, titles.getListView());
        ImageView image = (ImageView) row.findViewById(R.id.titleimage);
        idleUntil(() -> showsBitmap(image));
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) titles.getView();
        spinner.setRefreshing(true);
        // Clearing titles and requesting again checks that a request made outside onRefresh still
        // stops the list's spinner when it completes.
        AETitleListController.getInstance().titles = null;
        AETitleListController.getInstance().requestTitleList();
        idleUntil(() -> !spinner.isRefreshing());

        titles.onListItemClick(titles.getListView(), row, 1, 1);
        Intent open = nextStarted();
        assertEquals(HOST + "/sp/title/nightgarden_en.html", open.getStringExtra("URL"));
        TitleViewActivity page = launch(TitleViewActivity.class, open);
        // The page takes its title from the tapped entry and loads that entry's English detail
        // URL.
        assertEquals("Night Garden", page.getTitle());
        assertEquals(HOST + "/sp/title/nightgarden_en.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Work still queued on the looper runs before teardown closes the activities.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
