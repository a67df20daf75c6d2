/*
 * Drives Detail the way a user reaches it: the test launches Main, taps a grid cell and builds
 * Detail from the intent that Main started. Each test reads Detail's fields (player, seekBar,
 * currentIndex, timer, animator) and advances the main looper's clock to let time-based behaviour
 * run. The behaviour covered includes playback, wrap-around navigation, auto-advance and looping,
 * seeking, the sleep timer, outgoing intents, phone calls and teardown.
 */
package com.ss.kidssongs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import app.kids.songs.dialog.AlarmDialog;

import com.ss.kidssongs.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * Opens Detail from Main's grid, every song lasting durationMs; the player's prepared event
     * comes through the main looper, as on a phone.
     */
    static ActivityController<Detail> start(int position, int durationMs) throws Exception {
        // Every data source reports durationMs as its length, so the song times that the tests
        // check follow from this argument alone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        Main main = (Main) Start.launch().get();
        GridView grid = main.findViewById(R.id.gvMain);
        // The clicked position is passed as both the position and the id.
        grid.performItemClick(null, position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // setup runs create, start and resume, so Detail is on screen when it is returned.
        return Robolectric.buildActivity(Detail.class, intent).setup();
    }

    static Detail open(int position, int durationMs) throws Exception {
        return start(position, durationMs).get();
    }

    static String text(Detail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    static void idle(long ms) {
        // idleFor moves the paused main looper's clock forward and runs everything posted up to
        // that time, including progress updates and timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void openingASongShowsItAndPlaysOncePrepared() throws Exception {
        Detail detail = open(2, 65000);
        assertEquals("Mary Had a Little Lamb", text(detail, R.id.tvSongName));
        assertTrue(text(detail, R.id.tvSongContent).startsWith("Mary had a little lamb"));
        // 65000 ms gives 1 minute and 5 seconds, shown as "01:05".
        assertEquals("01:05", text(detail, R.id.tvTotalTime));
        assertTrue(detail.player.isPlaying());
        int before = detail.seekBar.getProgress();
        idle(2000);
        int progress = detail.seekBar.getProgress();
        // After two seconds of looper time, progress must have moved at least 1900 ms. This allows
        // for the update interval and shows that playback really started.
        assertTrue(progress >= before + 1900);
        // The elapsed label uses the same mm:ss format. For example, progress 2000 gives 0 minutes
        // and 2 seconds, so "00:02".
        assertEquals(String.format("%02d:%02d", progress / 60000, progress / 1000 % 60), text(detail, R.id.tvDurationTime));
    }

    @Test
    public void playPauseTogglesPlaybackAndIcon() throws Exception {
        Detail detail = open(0, 60000);
        detail.playPauseButton.performClick();
        assertFalse(detail.player.isPlaying());
        // After the first click the player is paused and the button shows ic_pause.
        assertEquals(R.drawable.ic_pause, shadowOf(detail.playPauseButton.getDrawable()).getCreatedFromResId());
        detail.playPauseButton.performClick();
        assertTrue(detail.player.isPlaying());
        assertEquals(R.drawable.ic_play, shadowOf(detail.playPauseButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nextAndPreviousWrapAround() throws Exception {
        // Position 23 is the last of the 24 songs, so moving next must wrap around to index 0.
        Detail detail = open(23, 60000);
        detail.nextButton.performClick();
        assertEquals(0, detail.currentIndex);
        assertEquals("Twinkle, Twinkle, Little Star", text(detail, R.id.tvSongName));
        // Each song change starts a new animator, so the one from the first change must be stopped
        // by the following change.
        ValueAnimator first = detail.valueAnimator;
        detail.prevButton.performClick();
        assertFalse(first.isStarted());
        assertEquals(23, detail.currentIndex);
        assertEquals("Jack Be Nimble", text(detail, R.id.tvSongName));
    }

    @Test
    public void nearTheEndTheNextSongStartsUnlessTheLoopButtonIsOn() throws Exception {
        // Songs last 20 s here, so after 20 s of looper time the player has reached the end and
        // moves on from index 4 to 5.
        Detail detail = open(4, 20000);
        idle(20000);
        assertEquals(5, detail.currentIndex);
        assertTrue(detail.player.isPlaying());
        detail.loopButton.performClick();
        assertEquals("Only repeat the current sound", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_shuffle_white, shadowOf(detail.loopButton.getDrawable()).getCreatedFromResId());
        // With the loop button on, 40 s covers two full plays of song 5, and the index must still
        // stay at 5.
        idle(40000);
        assertEquals(5, detail.currentIndex);
        assertTrue(detail.player.isPlaying());
        detail.loopButton.performClick();
        assertEquals("Turn on all sounds", ShadowToast.getTextOfLatestToast());
        // With the loop button off again, one more full length moves playback on to index 6.
        idle(20000);
        assertEquals(6, detail.currentIndex);
    }

    @Test
    public void touchingTheSeekBarWhilePlayingSeeks() throws Exception {
        Detail detail = open(0, 60000);
        // The progress is set first; the touch then needs to make the player seek to that
        // progress.
        detail.seekBar.setProgress(30000);
        long now = SystemClock.uptimeMillis();
        detail.seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // idle(0) runs whatever the touch posted to the main looper, without moving its clock.
        idle(0);
        assertTrue(detail.player.getCurrentPosition() >= 30000);
    }

    @Test
    public void sleepTimerPausesAfterTheMinutesSet() throws Exception {
        Detail detail = open(0, 600000);
        detail.alarmButton.performClick();
        AlarmDialog dialog = (AlarmDialog) ShadowDialog.getLatestDialog();
        // A time of zero minutes sets no timer: the test expects only the warning toast.
        dialog.timeSeekBar.setProgress(0);
        dialog.confirmButton.performClick();
        assertEquals("Do not set alarm!", ShadowToast.getTextOfLatestToast());
        assertNull(detail.countDownTimer);
        detail.alarmButton.performClick();
        dialog = (AlarmDialog) ShadowDialog.getLatestDialog();
        // One minute. The countdown warns 30 seconds before the end and pauses at the end.
        dialog.timeSeekBar.setProgress(1);
        dialog.confirmButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Stop music after 1 minutes!", ShadowToast.getTextOfLatestToast());
        // 30.5 s in, 29.5 s remain, so the half-minute warning must be the latest toast while
        // music still plays.
        idle(30500);
        assertEquals("Stop music after 30 seconds!", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.player.isPlaying());
        // Together 60.5 s have passed, past the 60 s limit, so playback must be paused.
        idle(30000);
        assertEquals("Stop music!", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.player.isPlaying());
    }

    @Test
    public void rateFallsBackToTheWebPageAndPrivacyAndShareSendTheirIntents() throws Exception {
        Detail detail = open(0, 60000);
        Context context = RuntimeEnvironment.getApplication();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.ss.kidssongs"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, starting an intent that no registered activity resolves throws.
        // Only the web intent registered above can then start, so rating must end on that web
        // page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        detail.rateButton.performClick();
        assertEquals(web.getData(), shadowOf(detail).getNextStartedActivity().getData());
        // Turned off again, so the privacy and share intents start without registered handlers.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        detail.privacyButton.performClick();
        assertEquals("https://sites.example/view/privacy-policy", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.shareButton.performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ss.kidssongs", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aCallPausesAndIdleResumes() throws Exception {
        Detail detail = open(0, 60000);
        TelephonyManager telephony = (TelephonyManager) detail.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow telephony manager sends each state change to Detail's registered listener.
        // Ringing and off-hook pause playback; idle resumes it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(detail.player.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(detail.player.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(detail.player.isPlaying());
    }

    @Test
    public void backReleasesThePlayer() throws Exception {
        Detail detail = open(0, 60000);
        MediaPlayer player = detail.player;
        // Back must release the player and clear both the player and handler fields before
        // finishing.
        detail.onBackPressed();
        assertNull(detail.player);
        assertNull(detail.handler);
        // END is the state MediaPlayer enters after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void destroyingTheScreenWithoutBackReleasesThePlayerTimerAndAnimator() throws Exception {
        ActivityController<Detail> controller = start(0, 600000);
        Detail detail = controller.get();
        // Changing the song first makes sure a running animator exists to be stopped on destroy.
        detail.nextButton.performClick();
        detail.alarmButton.performClick();
        AlarmDialog dialog = (AlarmDialog) ShadowDialog.getLatestDialog();
        dialog.timeSeekBar.setProgress(1);
        dialog.confirmButton.performClick();
        MediaPlayer player = detail.player;
        ValueAnimator animator = detail.valueAnimator;
        // Ends the activity through its lifecycle without pressing back.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // No pending progress updates may stay on the handler after destroy.
        assertFalse(detail.handler.hasCallbacks(detail.progressRunnable));
        assertFalse(animator.isStarted());
        // 61 s passes the one-minute timer. The latest toast is still the one from setting it, so
        // neither the warning nor the stop toast was ever shown, meaning the timer was cancelled.
        idle(61000);
        assertEquals("Stop music after 1 minutes!", ShadowToast.getTextOfLatestToast());
    }
}
