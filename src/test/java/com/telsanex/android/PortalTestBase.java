/*
 * Gives each Robolectric test a running PortalServer and app singletons made anew, plus helpers to
 * launch activities and wait on the main looper. startPortal clears the static instance field of
 * three controllers and the image loader by reflection, then starts a server on the default data
 * root. stopPortal closes every activity opened through launch and then stops whichever server is
 * current. usePortalData replaces that server with one serving an edited copy, so it can only be
 * called after startPortal. idleUntil, tabStrip and findTab together let a test wait until
 * MainActivity's tab strip has built a given tab.
 */
package com.telsanex.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.squareup.otto.Subscribe;
import com.telsanex.android.Controllers.AEMainController;
import com.telsanex.android.Controllers.AENewsController;
import com.telsanex.android.Controllers.AETitleListController;
import com.telsanex.android.Fragments.SlidingTabStripFragment;
import com.telsanex.android.Loaders.AEImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.PortalServer;
import stubs.ShadowGooglePlayServicesUtil;

/**
 * Runs each test against its own stand-in portal, with the app's singletons made anew, as in a
 * fresh process, and closes the activities it launched.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {
    /**
     * usePortalData reassigns this field, so a test must read it at the time of use rather than
     * keep an earlier reference.
     */
    PortalServer portal;

    /**
     * Records the events posted on the app's bus.
     */
    public static class Events {
        /**
         * Only String events reach on. Tests register an instance on GlobalBus and look for names
         * such as loadFailed.
         */
        final List<String> seen = new ArrayList<String>();

        @Subscribe
        public void on(String event) {
            seen.add(event);
        }
    }
    /**
     * launch fills this list in launch order, and lastController returns the newest entry.
     */
    private final List<ActivityController<?>> launched = new ArrayList<ActivityController<?>>();

    @Before
    public void startPortal() throws Exception {
        ShadowGooglePlayServicesUtil.reset();
        for (Class<?> type : new Class<?>[] {AEMainController.class, AENewsController.class,
                AETitleListController.class, AEImageLoader.class}) {
            // Each listed class must declare a static field named instance, or getDeclaredField
            // throws and setup fails. Setting it to null means no object from an earlier test
            // survives in that field.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        portal = new PortalServer(PortalServer.DEFAULT_ROOT);
        portal.start();
    }

    @After
    public void stopPortal() {
        // Controllers are closed in launch order, and all of them are closed before the server
        // stops.
        for (ActivityController<?> controller : launched) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // finished or paused by the test itself
            }
        }
        portal.stop();
    }

    /**
     * Serves a copy of the stand-in's data with one file replaced.
     */
    void usePortalData(String file, String content) throws Exception {
        Path root = Files.createTempDirectory("portal");
        try (Stream<Path> files = Files.walk(PortalServer.DEFAULT_ROOT)) {
            // Files.walk yields the root first and each parent before its children, so every
            // directory exists before files are copied into it. Relativizing the root itself gives
            // an empty path, which resolves to the new root.
            for (Path source : (Iterable<Path>) files::iterator) {
                // Converting to a string lets a path taken from the default root resolve against
                // the temporary directory.
                Path target = root.resolve(PortalServer.DEFAULT_ROOT.relativize(source).toString());
                if (Files.isDirectory(source)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(source, target);
                }
            }
        }
        // file is relative to the data root, for example sp/json/news.json. Writing after the copy
        // overwrites the copied version of that one file.
        Files.write(root.resolve(file), content.getBytes(StandardCharsets.UTF_8));
        // The old server stops before the new one starts on the copy, so later requests see the
        // edited data.
        portal.stop();
        portal = new PortalServer(root);
        portal.start();
    }

    <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, postCreate, resume and visible before
        // returning.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    <T extends Activity> ActivityController<T> lastController() {
        @SuppressWarnings("unchecked")
        ActivityController<T> controller = (ActivityController<T>) launched.get(launched.size() - 1);
        return controller;
    }

    /**
     * Runs the main looper, its clock following, until the condition holds, for 20 s at most.
     */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the looper clock by 25 ms and then sleeps 25 ms of real time. The
        // sleep lets background network replies arrive. Across 800 rounds the looper clock
        // advances 20 s, and wall time is about twice that.
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            // The condition is tested only after each idle, never before the first one, so work
            // the looper ran is visible to it.
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    static SlidingTabStripFragment tabStrip(FragmentActivity activity) {
        return (SlidingTabStripFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SlidingTabStripFragment.TAG);
    }

    /**
     * Launches MainActivity and waits until the tab strip shows the tab of the given type.
     */
    <F extends Fragment> F launchAndFindTab(Class<F> type) throws InterruptedException {
        MainActivity activity = launch(MainActivity.class, null);
        // The tab is looked up again after the wait because the lambda does not keep its result.
        idleUntil(() -> findTab(activity, type) != null);
        return findTab(activity, type);
    }

    static <F extends Fragment> F findTab(FragmentActivity activity, Class<F> type) {
        SlidingTabStripFragment strip = tabStrip(activity);
        // Each of these is null while the strip is still being attached, before its view exists,
        // or before it adds child fragments.
        if (strip == null || strip.getView() == null || strip.getChildFragmentManager().getFragments() == null) {
            return null;
        }
        for (Fragment tab : strip.getChildFragmentManager().getFragments()) {
            // Tabs whose views are not created yet are skipped, so a caller only receives a tab it
            // can search for views.
            if (type.isInstance(tab) && tab.getView() != null) {
                return type.cast(tab);
            }
        }
        return null;
    }
}
