/*
 * Drives a headless run of MainActivity. start() brings up the local PortalServer, waits until the
 * news and title-list tabs have rows, then prints the title, the tab names and every row; it can
 * also hand one link to the home tab's WebViewClient. The waits interleave Robolectric main-looper
 * idling with real sleeps, because portal responses arrive on network threads in real time while
 * posted callbacks run only when the main looper is advanced. describe() flattens a view tree into
 * one line of text, used both for printing and for deciding when an image has loaded.
 */
package com.telsanex.android;

import static com.telsanex.android.PortalTestBase.findTab;
import static com.telsanex.android.PortalTestBase.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telsanex.android.Fragments.TabHomeFragment;
import com.telsanex.android.Fragments.TabNewsFragment;
import com.telsanex.android.Fragments.TabTitleListFragment;
import com.telsanex.android.Models.AETitle;
import com.telsanex.android.Utils.CookieStoreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import stubs.PortalServer;

/**
 * The start, not a test: runs the app in Robolectric, its host here, against the stand-in portal
 * and prints what the main screen shows. With -Dlink=URL it then follows that link from the home
 * tab, as a tap in its page would, and prints the screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        PortalServer portal = new PortalServer(PortalServer.DEFAULT_ROOT);
        // The value start() returns is printed as the port.
        System.out.println("Stand-in portal on 127.0.0.1:" + portal.start());
        // the host's media playback: any stream plays as a minute long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));

        // setup() takes the activity through create, start and resume before the waits below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both list tabs must exist and hold at least one row; filled() treats a missing fragment
        // or adapter as not ready, so it can be polled before the tabs are added.
        idleUntil(() -> filled(findTab(activity, TabNewsFragment.class))
                && filled(findTab(activity, TabTitleListFragment.class)));
        System.out.println("Title: " + activity.getTitle());
        ViewPager pager = (ViewPager) PortalTestBase.tabStrip(activity).getView().findViewById(R.id.pager);
        StringBuilder tabs = new StringBuilder("Tabs:");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.append(" [").append(pager.getAdapter().getPageTitle(i)).append(']');
        }
        System.out.println(tabs);
        printRows("News", findTab(activity, TabNewsFragment.class));
        printRows("Title list", findTab(activity, TabTitleListFragment.class));

        // The optional -Dlink system property; without it the run ends after the lists are
        // printed.
        String link = System.getProperty("link");
        if (link != null) {
            follow(findTab(activity, TabHomeFragment.class), link);
        }
        portal.stop();
    }

    static boolean filled(ListFragment list) {
        return list != null && list.getListAdapter() != null && list.getListAdapter().getCount() > 0;
    }

    static void printRows(String name, ListFragment list) throws InterruptedException {
        System.out.println(name + ":");
        ListAdapter adapter = list.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh from the adapter, with no view to recycle and outside any
            // visible list.
            View row = adapter.getView(i, null, list.getListView());
            // the row's image request is answered within 2 s
            for (int t = 0; t < 80 && describe(row, new StringBuilder()).indexOf("[image") < 0; t++) {
                // Each pass advances the main looper 25 ms and sleeps 25 ms of real time, so a
                // response from a network thread can be posted and then run; after 80 passes the
                // row prints without its image.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                Thread.sleep(25);
            }
            // Title rows also print the item's title and detail, read from the AETitle model
            // rather than from the view.
            Object item = adapter.getItem(i);
            System.out.println("  " + describe(row, new StringBuilder()) + (item instanceof AETitle
                    ? "(" + ((AETitle) item).getTitle() + ", detail " + ((AETitle) item).getDetail() + ")" : ""));
        }
    }

    static void follow(TabHomeFragment home, String link) throws InterruptedException {
        WebView web = (WebView) home.getView().findViewById(R.id.webview);
        System.out.println("Home tab follows " + link);
        // Calls the home WebViewClient as a tap on the link would; the return value tells whether
        // the client took over the URL.
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        // Takes the next queued started-activity intent, if the client started one.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // There are three outcomes. No intent means the client loaded the URL itself or left it to
        // the WebView; a null component means an implicit intent for another app; otherwise the
        // intent names a screen of this app.
        if (next == null) {
            System.out.println(handled ? "  page shows " + shadowOf(web).getLastLoadedUrl()
                    : "  left to the page's WebView, which loads it in place");
            return;
        } else if (next.getComponent() == null) {
            System.out.println("  hands it out: " + next.getAction() + " " + next.getDataString());
            return;
        }
        // The intent is replayed into a new activity of the named class, since Robolectric records
        // started activities without launching them.
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        // 120 passes of 25 ms give the new screen about 3 s of looper and real time to load.
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        System.out.println("Screen " + screen.getClass().getSimpleName() + ", title " + screen.getTitle());
        System.out.println("  shows " + describe(screen.getWindow().getDecorView(), new StringBuilder()));
        // Video screens also print playback state, duration and the stored cookies.
        if (screen instanceof CustomVideoPlayerActivity) {
            CustomVideoPlayerActivity player = (CustomVideoPlayerActivity) screen;
            System.out.println("  playing " + player.isPlaying() + ", " + player.getDuration() + " ms, cookie "
                    + new CookieStoreUtils(player).getCookies());
        }
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the component's class by name; a class that cannot be found becomes an
            // unchecked error, which stops the run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The texts, pages and loaded images of a view tree.
     */
    static StringBuilder describe(View view, StringBuilder out) {
        // Order matters here. WebView is itself a ViewGroup, so it is checked first; a WebView
        // that loaded neither a URL nor data falls through to the ViewGroup case, and its children
        // are walked.
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            out.append("[page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append("] ");
        } else if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            out.append("[html ").append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data).append("] ");
        } else if (view instanceof TextView && view.getId() != View.NO_ID) {
            out.append(((TextView) view).getText()).append(" | ");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable image = (BitmapDrawable) ((ImageView) view).getDrawable();
            out.append("[image ").append(image.getBitmap().getWidth()).append('x')
                    .append(image.getBitmap().getHeight()).append("] ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
        // Returns the same builder so callers can search it or print it.
        return out;
    }
}
