/*
 * Overlay media controls. The constructor builds a translucent bottom bar with a play/pause
 * button, a stretching seek bar and a position/duration label; show() adds this view to its anchor
 * and hide() removes it. While the bar is showing, update() reads the player every second through
 * a runnable that reposts itself. With auto-hide on, a second runnable hides the bar three seconds
 * after the latest show(). Both runnables are posted on this view and cancelled by hide(), and
 * each is removed before it is reposted, so at most one of each is pending.
 */
package com.telsanex.android.Utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * A play/pause button, a seek bar and the times, shown as a bar over its anchor view and driven
 * through MediaPlayerControl.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * The player the controller drives.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();
    }

    private static final int AUTO_HIDE_MS = 3000;
    private static final int PROGRESS_MS = 1000;

    /**
     * Whether the bar is on its anchor
     */
    public boolean showing = false;

    private final boolean autoHide;
    private MediaPlayerControl player;
    private ViewGroup anchor;
    private final ImageButton pauseButton;
    private final SeekBar seekBar;
    private final TextView timeText;

    /**
     * Re-enters update(), which posts this runnable again only while showing, forming the
     * once-per-second refresh loop.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    private final Runnable hider = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * @param autoHide true hides the bar a few seconds after show(); false keeps it until hide()
     */
    public VideoControllerView(Context context, boolean autoHide) {
        super(context);
        this.autoHide = autoHide;

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xCC000000);
        bar.setGravity(Gravity.CENTER_VERTICAL);

        pauseButton = new ImageButton(context);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires setMediaPlayer to have been called first. After toggling, update()
                // redraws the icon at once instead of waiting for the next tick.
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                update();
            }
        });

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags seek. update() also sets the progress each tick, and those
                // programmatic changes must not loop back into seekTo.
                if (fromUser) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Refreshes the label and icon as soon as the drag ends, not at the next tick.
                update();
            }
        });

        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);

        bar.addView(pauseButton);
        // Zero width with weight 1 lets the seek bar take all the width the button and label
        // leave.
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(timeText);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    /**
     * The bar is shown over this view; null takes it off and detaches it.
     */
    public void setAnchorView(ViewGroup view) {
        // Hiding first removes the bar from the old anchor, since hide() removes it from the
        // current anchor; after a null anchor, show() only refreshes.
        hide();
        anchor = view;
    }

    public void show() {
        // Guards against adding the view twice; ViewGroup.addView rejects a child that already has
        // a parent.
        if (!showing && anchor != null) {
            anchor.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            showing = true;
        }
        update();
        // Cancelling before reposting restarts the three-second countdown on every show(), so
        // repeated calls keep the bar up.
        removeCallbacks(hider);
        if (autoHide) {
            postDelayed(hider, AUTO_HIDE_MS);
        }
    }

    public void hide() {
        if (showing) {
            anchor.removeView(this);
            showing = false;
        }
        removeCallbacks(progressUpdater);
        removeCallbacks(hider);
    }

    /**
     * Brings the button, seek bar and times up to the player's state, again each second while
     * showing.
     */
    private void update() {
        // Dropping the pending tick first keeps calls from clicks, seeks and show() from stacking
        // extra refresh loops.
        removeCallbacks(progressUpdater);
        if (player == null) {
            return;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        // Max and progress are both in milliseconds, so a seek bar value passes straight to
        // seekTo.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        timeText.setText(formatTime(position) + " / " + formatTime(duration));
        pauseButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
        if (showing) {
            postDelayed(progressUpdater, PROGRESS_MS);
        }
    }

    /**
     * Formats whole seconds as minutes:seconds with no hour field: 125000 ms gives 2:05 and
     * 3725000 ms gives 62:05.
     */
    private static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
