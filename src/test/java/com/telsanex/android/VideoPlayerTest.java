/*
 * Tests CustomVideoPlayerActivity against the portal. Given a nid extra, the activity asks the
 * portal for the movie, a nicohistory cookie is stored, and the returned URL plays in a
 * MediaPlayer simulated by ShadowMediaPlayer. Before each test every stream is set to report a
 * 60000 ms length, so playing and seeking work. Tests then drive the video surface, the media
 * controller, the error listener and the activity lifecycle, reading the activity's mediaPlayer
 * and mediaController fields directly. mediaPlayer is null after stop and when stop comes before
 * the reply.
 */
package com.telsanex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telsanex.android.Utils.CookieStoreUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class VideoPlayerTest extends PortalTestBase {

    @Before
    public void streamsLastAMinute() {
        // MediaInfo(60000, 0) gives a 60 s duration and a preparation delay of 0, so prepare
        // completes without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    static Intent video(String nid) {
        // nid names the movie the activity requests from the portal.
        return new Intent(RuntimeEnvironment.getApplication(), CustomVideoPlayerActivity.class)
                .putExtra("nid", nid).putExtra("title", "Trailer");
    }

    CustomVideoPlayerActivity play(String nid) {
        return launch(CustomVideoPlayerActivity.class, video(nid));
    }

    static boolean playing(CustomVideoPlayerActivity player) {
        // This is checked for null first because the field is unset while the movie request is
        // still in flight.
        return player.mediaPlayer != null && player.mediaPlayer.isPlaying();
    }

    @Test
    public void playsMovieUrlWithStoredCookieAndTapsToggleController() throws Exception {
        CustomVideoPlayerActivity player = play("sm1001");
        idleUntil(() -> playing(player));
        // The data source is the https movie URL that the portal returns for sm1001.
        assertEquals(DataSource.toDataSource("https://media-portal.example/movie/sm1001.mp4"),
                shadowOf(player.mediaPlayer).getDataSource());
        // A fresh CookieStoreUtils reads back the cookie saved from the movie reply, and its value
        // starts with the movie id.
        assertTrue(new CookieStoreUtils(player).getCookies().get(0).toString().startsWith("nicohistory=sm1001."));

        View surface = player.findViewById(R.id.videoSurface);
        // Each tap on the surface toggles the media controller and the action bar together.
        surface.performClick();
        assertTrue(player.mediaController.showing);
        assertTrue(player.getActionBar().isShowing());
        surface.performClick();
        assertFalse(player.mediaController.showing);
        assertFalse(player.getActionBar().isShowing());

        surface.performClick();
        // The controller's first child is its control bar. Its child 0 toggles pause and play, and
        // its child 1 takes a right-arrow key as a forward seek.
        ViewGroup bar = (ViewGroup) player.mediaController.getChildAt(0);
        bar.getChildAt(0).performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        bar.getChildAt(0).performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        int position = player.getCurrentPosition();
        bar.getChildAt(1).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idle();
        // One right-arrow press moves playback forward by at least 3000 ms.
        assertTrue(player.getCurrentPosition() >= position + 3000);

        // The action bar's home item finishes the activity.
        assertTrue(player.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(player.isFinishing());
    }

    @Test
    public void unknownVideoPlaysNothingAndPlayerErrorToasts() throws Exception {
        CustomVideoPlayerActivity unknown = play("sm9999");
        CustomVideoPlayerActivity player = play("sm1001");
        idleUntil(() -> playing(player));
        // The portal does not know sm9999, so that player is created but never given a data
        // source.
        assertNull(shadowOf(unknown.mediaPlayer).getDataSource());

        // An error reported by the MediaPlayer shows request_video_error as a toast.
        shadowOf(player.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(player.getString(R.string.request_video_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestAndPreparationErrorsToast() throws Exception {
        // With the server stopped the movie request fails, and the same error toast appears.
        portal.stop();
        play("sm1001");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.request_video_error),
                ShadowToast.getTextOfLatestToast());
        portal.start();
        // Toasts are reset so the next check can only see a toast from the second launch.
        ShadowToast.reset();

        // A preparation delay of -1 means prepare never completes on its own, so the error
        // listener here stands for a failed preparation.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, -1));
        CustomVideoPlayerActivity player = play("sm1001");
        idleUntil(() -> player.mediaPlayer != null && shadowOf(player.mediaPlayer).getDataSource() != null);
        shadowOf(player.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(player.getString(R.string.request_video_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopReleasesPlayerAndStartBeginsAgain() throws Exception {
        // replies that arrive after stop start nothing
        ActivityController<CustomVideoPlayerActivity> early = Robolectric.buildActivity(
                CustomVideoPlayerActivity.class, video("sm1001")).create().start().stop();
        // The activity was stopped before resume. These 20 rounds of 50 ms give the portal reply
        // time to arrive on a background thread, and the looper is drained after each sleep.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(early.get().mediaPlayer);

        CustomVideoPlayerActivity player = play("sm1001");
        idleUntil(() -> playing(player));
        MediaPlayer first = player.mediaPlayer;

        // Pausing then stopping clears the field and leaves the old player in END, the state that
        // release gives it.
        lastController().pause().stop();
        assertNull(player.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // Starting and resuming again builds a new MediaPlayer that is not the released one.
        lastController().start().resume();
        idleUntil(() -> playing(player));
        assertNotSame(first, player.mediaPlayer);
    }
}
