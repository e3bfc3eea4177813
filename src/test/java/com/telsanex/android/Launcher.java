package com.telsanex.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanex.android.Fragments.SlidingTabStripFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.PortalServer;

/**
 * The start: runs the app in Robolectric, its host here, against the stand-in portal. Not a test;
 * run it with mvn test -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        PortalServer portal = new PortalServer(PortalServer.DEFAULT_ROOT);
        System.out.println("Stand-in portal on 127.0.0.1:" + portal.start());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Runs the main looper until the tab strip and its lists are filled, for 20 s at most.
        ListView news = null;
        ListView titles = null;
        for (int i = 0; i < 400 && (news == null || titles == null
                || news.getCount() == 0 || titles.getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            Fragment strip = activity.getSupportFragmentManager()
                    .findFragmentByTag(SlidingTabStripFragment.TAG);
            if (strip != null && strip.getView() != null && strip.getChildFragmentManager()
                    .getFragments() != null) {
                for (Fragment tab : strip.getChildFragmentManager().getFragments()) {
                    if (tab instanceof android.support.v4.app.ListFragment && tab.getView() != null) {
                        ListView list = ((android.support.v4.app.ListFragment) tab).getListView();
                        if (tab instanceof com.telsanex.android.Fragments.TabNewsFragment) {
                            news = list;
                        } else {
                            titles = list;
                        }
                    }
                }
            }
        }
        System.out.println("Title: " + activity.getTitle());
        Fragment strip = activity.getSupportFragmentManager().findFragmentByTag(SlidingTabStripFragment.TAG);
        if (strip == null) {
            System.out.println("No tab strip shown");
            return;
        }
        ViewPager pager = (ViewPager) strip.getView().findViewById(R.id.pager);
        StringBuilder tabs = new StringBuilder("Tabs:");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.append(" [").append(pager.getAdapter().getPageTitle(i)).append(']');
        }
        System.out.println(tabs);
        printRows("News", news);
        printRows("Title list", titles);
        portal.stop();
    }

    private static void printRows(String name, ListView list) {
        System.out.println(name + ":");
        if (list == null) {
            System.out.println("  (not shown)");
            return;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            TextView title = (TextView) row.findViewById(R.id.newstitle);
            TextView date = (TextView) row.findViewById(R.id.newsdate);
            Object item = list.getAdapter().getItem(i);
            if (title != null) {
                System.out.println("  " + title.getText() + " | " + date.getText());
            } else {
                System.out.println("  " + ((com.telsanex.android.Models.AETitle) item).getTitle()
                        + " (image " + ((com.telsanex.android.Models.AETitle) item).getImage() + ")");
            }
        }
    }
}
