/*
 * Robolectric tests of MainActivity start-up, built on the helpers of PortalTestBase (launch,
 * usePortalData, idleUntil, tabStrip, lastController, portal). They cover the tabs built from
 * main.json in normal and teaser mode, offline and malformed-data failures, the Google Play
 * Services availability paths, registration storage across launches, the debug menu and deep
 * links. Process singletons such as AEMainController, EncryptionUtils and GlobalBus are read
 * directly. Several tests clear AEMainController's main field and wait for it to be set again, as
 * proof that main.json was fetched anew.
 */
package com.telsanex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.telsanex.android.Controllers.AEMainController;
import com.telsanex.android.Fragments.SlidingTabStripFragment;
import com.telsanex.android.Fragments.TabHomeFragment;
import com.telsanex.android.Utils.EncryptionUtils;
import com.telsanex.android.Utils.GlobalBus;
import com.telsanex.android.Utils.TypeFaceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.ShadowGooglePlayServicesUtil;

public class MainActivityTest extends PortalTestBase {

    /**
     * Returns the page count of the main strip's pager; the strip and its view must already exist,
     * so callers wait for them first.
     */
    static int tabCount(MainActivity activity) {
        ViewPager pager = (ViewPager) tabStrip(activity).getView().findViewById(R.id.pager);
        return pager.getAdapter().getCount();
    }

    @Test
    public void startShowsMainScreenWithKeyUdidAndCrashReporting() throws Exception {
        MainActivity activity = launch(MainActivity.class, null);

        assertEquals(activity.getString(R.string.real_name), activity.getTitle());
        assertNotNull(activity.findViewById(R.id.container));
        // EncryptionUtils is a process singleton, so the key and udid checked here are the ones
        // start-up set; getPassword builds the key's password from this udid, the package name and
        // the install time.
        EncryptionUtils encryption = EncryptionUtils.getInstance();
        assertNotNull(encryption.key);
        // The udid in use must be the one persisted under "openudid" in the openudid_prefs
        // preferences.
        String udid = RuntimeEnvironment.getApplication()
                .getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE).getString("openudid", null);
        assertEquals(udid, encryption.udid);
        // Crash reporting counts as set up when Crashlytics is the default uncaught-exception
        // handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof Crashlytics);
        assertNotNull(AEApplication.getInstance().getRequestQueue());
    }

    @Test
    public void mainJsonAddsOneMainTabStripWithStyledTabsAndEnglishHome() throws Exception {
        TabHomeFragment home = launchAndFindTab(TabHomeFragment.class);
        MainActivity activity = (MainActivity) home.getActivity();

        // With the default main.json the teaser flag is the string "false", which gives the full
        // five-tab set checked below.
        assertEquals("false", AEMainController.getInstance().main.getIsTeaser());
        ViewPager pager = (ViewPager) tabStrip(activity).getView().findViewById(R.id.pager);
        String[] expected = {activity.getString(R.string.app_name), activity.getString(R.string.title_section2),
                activity.getString(R.string.title_section3), activity.getString(R.string.title_section4),
                activity.getString(R.string.title_section5)};
        // The order is fixed as well as the count: app name first, then sections 2 to 5.
        assertEquals(expected.length, pager.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], pager.getAdapter().getPageTitle(i));
        }
        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) tabStrip(activity).getView().findViewById(R.id.tabs);
        // The indicator colour comes from header_indicator and the first tab label uses the light
        // typeface; assertSame demands the very instance TypeFaceUtils returns, not just an equal
        // one.
        assertEquals(activity.getResources().getColor(R.color.header_indicator), strip.getIndicatorColor());
        TextView firstTab = (TextView) ((ViewGroup) strip.getChildAt(0)).getChildAt(0);
        assertSame(TypeFaceUtils.getLightTypeface(), firstTab.getTypeface());
        // The home tab loads the home_en URL, the English page, under the locale Robolectric runs
        // with by default.
        assertEquals("http://media-portal.example/sp/home_en.html",
                shadowOf((android.webkit.WebView) home.getView().findViewById(R.id.webview)).getLastLoadedUrl());

        // a second main.json result finds the strip and adds none
        GlobalBus.getInstance().post("doneGetMain");
        // Idling delivers the bus event and any fragment transaction it causes before the
        // fragments are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Tab pages live in the strip's child fragment manager, so the activity's own manager
        // holds just the strip; a duplicate strip would make this 2.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void teaserFlagOtherThanFalseGivesHomeAndCreditsOnly() throws Exception {
        // The teaser flag is set to "true", a value other than "false"; the home URLs stay in the
        // data.
        usePortalData("sp/json/main.json", "{\"isTeaser\":\"true\",\"home_ja\":\"http://media-portal.example/sp/home_ja.html\","
                + "\"home_en\":\"http://media-portal.example/sp/home_en.html\"}");
        MainActivity activity = launch(MainActivity.class, null);
        // Waits for the strip's view, not just the fragment, because the pager is looked up inside
        // it.
        idleUntil(() -> tabStrip(activity) != null && tabStrip(activity).getView() != null);

        ViewPager pager = (ViewPager) tabStrip(activity).getView().findViewById(R.id.pager);
        // Teaser mode keeps only the first and last tabs: home and title_section5.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.app_name), pager.getAdapter().getPageTitle(0));
        assertEquals(activity.getString(R.string.title_section5), pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void offlineLaunchToastsAndLoadsNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app treats the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = launch(MainActivity.class, null);
        // 300 ms of real time plus one idle let any background work post back, so the null checks
        // show that no request was made, not one still in flight.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        assertNull(AEMainController.getInstance().main);
        assertNull(tabStrip(activity));
    }

    @Test
    public void portalErrorToastsAndPostsErrorAndFinish() throws Exception {
        // The portal answers main.json with a body that cannot be parsed.
        usePortalData("sp/json/main.json", "not json");
        Events events = new Events();
        // GlobalBus is a process singleton; the finally block unregisters this listener so it does
        // not outlive the test.
        GlobalBus.getInstance().register(events);
        try {
            MainActivity activity = launch(MainActivity.class, null);
            // Waits for the errorAndFinish event, then expects the same network-error toast as an
            // offline start and no strip.
            idleUntil(() -> events.seen.contains("errorAndFinish"));
            assertEquals(activity.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
            assertNull(tabStrip(activity));
        } finally {
            GlobalBus.getInstance().unregister(events);
        }
    }

    @Test
    public void recoverablePlayServicesErrorShowsDialogThatRetriesOrFinishes() throws Exception {
        // SERVICE_MISSING is a user-resolvable code, so a resolution dialog appears and loading is
        // held back.
        ShadowGooglePlayServicesUtil.setAvailability(ConnectionResult.SERVICE_MISSING);
        MainActivity activity = launch(MainActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(tabStrip(activity));

        // Availability becomes SUCCESS before the result comes in as request code 1 with
        // RESULT_OK; loading must then build the strip.
        ShadowGooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
        activity.onActivityResult(1, android.app.Activity.RESULT_OK, null);
        idleUntil(() -> tabStrip(activity) != null);

        // Cancelling the dialog, which declines the fix, finishes the activity.
        dialog.cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unrecoverablePlayServicesErrorToastsAndFinishes() {
        // INTERNAL_ERROR is not user-resolvable, so instead of a dialog there is a toast and the
        // activity finishes.
        ShadowGooglePlayServicesUtil.setAvailability(ConnectionResult.INTERNAL_ERROR);
        MainActivity activity = launch(MainActivity.class, null);

        assertEquals("Google Play Services is not available.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registrationKeepsIdAndVersionAndRegistersAgainOnlyForAnotherVersion() throws Exception {
        // a post that fails keeps nothing
        portal.stop();
        MainActivity unregistered = launch(MainActivity.class, null);
        SharedPreferences prefs = unregistered.getPreferences();
        // registrationId becomes non-empty even with the portal down; 500 ms more lets the failed
        // post finish before the test checks that nothing was stored.
        idleUntil(() -> !unregistered.registrationId.isEmpty());
        Thread.sleep(500);
        assertFalse(prefs.contains("registration_id"));
        portal.start();

        launch(MainActivity.class, null);
        // appVersion appears only after a post succeeds. The stored id carries the reg- prefix and
        // matches what the portal recorded for this udid.
        idleUntil(() -> prefs.contains("appVersion"));
        String id = prefs.getString("registration_id", "");
        assertTrue(id.startsWith("reg-"));
        assertEquals(id, portal.registeredToken(EncryptionUtils.getInstance().udid));
        assertEquals(BuildConfig.VERSION_CODE, prefs.getInt("appVersion", 0));

        // same version: the kept id is used, nothing registered
        MainActivity second = launch(MainActivity.class, null);
        // The prefs object from the first launch also sees the writes of later launches.
        assertEquals(id, second.registrationId);

        // another version: registered again
        prefs.edit().putInt("appVersion", 99).commit();
        // 99 differs from VERSION_CODE 1, so this launch registers again.
        MainActivity third = launch(MainActivity.class, null);
        // getString defaults to the old id, so the wait continues while the key is missing or
        // unchanged and ends once a new id is stored.
        idleUntil(() -> !id.equals(prefs.getString("registration_id", id)));
        assertEquals(BuildConfig.VERSION_CODE, prefs.getInt("appVersion", 0));
    }

    @Test
    public void debugMenuReloadsAndAddsTabStripInChosenMode() throws Exception {
        MainActivity activity = launch(MainActivity.class, null);
        idleUntil(() -> tabStrip(activity) != null);
        // RoboMenu is an in-memory menu that onCreateOptionsMenu fills with the debug items.
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(3, menu.size());
        assertNotNull(menu.findItem(R.id.action_teaser));
        assertNotNull(menu.findItem(R.id.action_production));

        // Clearing main first makes the wait below prove that reload fetched main.json again.
        AEMainController.getInstance().main = null;
        shadowOf(activity).clickMenuItem(R.id.action_reload);
        idleUntil(() -> AEMainController.getInstance().main != null);

        shadowOf(activity).clickMenuItem(R.id.action_teaser);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The teaser choice adds a further strip; the newest fragment in the list is taken as that
        // strip, and it must have the two teaser tabs.
        List<android.support.v4.app.Fragment> added = activity.getSupportFragmentManager().getFragments();
        SlidingTabStripFragment teaser = (SlidingTabStripFragment) added.get(added.size() - 1);
        assertEquals(2, ((ViewPager) teaser.getView().findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void deepLinkReloadsOnlyForHomeHost() throws Exception {
        MainActivity activity = launch(MainActivity.class, null);
        idleUntil(() -> AEMainController.getInstance().main != null);

        AEMainController.getInstance().main = null;
        lastController().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("telsanex://other")));
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(AEMainController.getInstance().main);

        lastController().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("telsanex://home")));
        idleUntil(() -> AEMainController.getInstance().main != null);
        assertNotEquals(0, tabCount(activity));
    }

    @Test
    public void tabPastTheAdaptersCasesShowsSampleCard() throws Exception {
        MainActivity activity = launch(MainActivity.class, null);
        idleUntil(() -> tabStrip(activity) != null && tabStrip(activity).getView() != null);
        SlidingTabStripFragment strip = tabStrip(activity);
        // MainPagerAdapter is an inner class built here from the strip. Position 5 lies past the
        // five tab cases, and the expected label is the position plus one, giving CARD 6.
        android.support.v4.app.Fragment card = strip.new MainPagerAdapter(strip.getChildFragmentManager()).getItem(5);
        // Adding the card to the activity container creates its view, and the idle runs the
        // commit.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, card).commit();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("CARD 6", ((TextView) ((ViewGroup) card.getView()).getChildAt(0)).getText().toString());
    }
}
