/*
 * Plays one of 24 bundled songs on its own screen, with the title, the lyrics in a random color
 * and font, and an animated picture, plus previous, next, play/pause, repeat mode, a sleep timer,
 * and share and store links. The index arrives as the "position" extra and selects the same slot
 * in Main.songList, songImages and songSounds. loadSong builds a new MediaPlayer for currentIndex
 * and calls startPlayback, which starts the picture animations and the 100 ms progress poll. Near
 * the end of a track the poll either calls playNext or sets looping, depending on repeatAll. A
 * call-state listener pauses and resumes playback, and onDestroy stops all of these.
 */
package com.ss.kidssongs.main;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.kids.songs.animation.ScaleUpdateListener;
import app.kids.songs.dialog.AlarmDialog;

import com.ss.kidssongs.R;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class Detail extends Activity implements View.OnClickListener {
    /**
     * Asset paths of the lyric fonts; randomTypeface picks one of these four with equal chance.
     */
    public static String[] fontPaths = {"fonts/BRUSH.TTF", "fonts/MONINFORM.TTF", "fonts/COMIC.TTF", "fonts/COMICBD.TTF"};
    /**
     * Index shared by songList, songImages and songSounds; onClick and playNext keep it in 0..23
     * by wrapping.
     */
    public int currentIndex = 0;
    public TextView songNameView;
    public TextView songContentView;
    public TextView durationView;
    public TextView totalTimeView;
    public Button rateButton;
    public ImageView prevButton;
    public ImageView playPauseButton;
    public ImageView nextButton;
    public SeekBar seekBar;
    public LinearLayout mediaLayout;

    public ImageView privacyButton;
    public ImageView shareButton;
    public ImageView alarmButton;
    public ImageView loopButton;
    /**
     * True moves to the next song at the end of a track, false loops the current one. onCreate
     * sets it before the first poll can read it, and the loop button toggles it.
     */
    public Boolean repeatAll;

    /**
     * songImages and songSounds are parallel 24-entry arrays indexed by currentIndex; the fixed
     * bounds 23 and 24 in onClick and playNext match this length.
     */
    public int[] songImages = {R.mipmap.ks1, R.mipmap.ks2, R.mipmap.ks3, R.mipmap.ks4, R.mipmap.ks5, R.mipmap.ks6, R.mipmap.ks7, R.mipmap.ks8, R.mipmap.ks9, R.mipmap.ks10, R.mipmap.ks11, R.mipmap.ks12, R.mipmap.ks13, R.mipmap.ks14, R.mipmap.ks15, R.mipmap.ks16, R.mipmap.ks17, R.mipmap.ks18, R.mipmap.ks19, R.mipmap.ks20, R.mipmap.ks21, R.mipmap.ks22, R.mipmap.ks23, R.mipmap.ks24};
    public int[] songSounds = {R.raw.ks1, R.raw.ks2, R.raw.ks3, R.raw.ks4, R.raw.ks5, R.raw.ks6, R.raw.ks7, R.raw.ks8, R.raw.ks9, R.raw.ks10, R.raw.ks11, R.raw.ks12, R.raw.ks13, R.raw.ks14, R.raw.ks15, R.raw.ks16, R.raw.ks17, R.raw.ks18, R.raw.ks19, R.raw.ks20, R.raw.ks21, R.raw.ks22, R.raw.ks23, R.raw.ks24};

    public int[] textColors = {
            R.color.colorPos0,
            R.color.colorPos1,
            R.color.colorPos2,
            R.color.colorPos3,
            R.color.colorPos4,
            R.color.colorPos5,
            R.color.colorPos6,
            R.color.colorPos7
    };

    /**
     * Set true only by the prepared listener installed in onCreate; the call-state listener does
     * nothing until then.
     */
    public Boolean isReady = false;
    public MediaPlayer player;
    public Handler handler = new Handler();
    public ValueAnimator valueAnimator;
    /**
     * Keeps the seek bar and elapsed time in step with the player by re-posting itself every 100
     * ms. Example: 83500 ms gives 1 minute and 83 - 60 = 23 seconds, shown as "01:23".
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                currentPosition = player.getCurrentPosition();
                seekBar.setProgress((int) currentPosition);
                durationView.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                        TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition))
                ));
                // The repost happens only if the lines above did not throw; a null player ends the
                // polling here, because the exception skips this line.
                handler.postDelayed(this, 100);
                // Compares whole seconds, so the end is detected about a second early. Example:
                // duration 125400 ms is 125 s, and at 124000 ms the test 124 + 1 >= 125 is true.
                if (TimeUnit.MILLISECONDS.toSeconds((long) currentPosition)
                        + 1 >= TimeUnit.MILLISECONDS.toSeconds((long) duration)) {
                    if (repeatAll) {
                        playNext();
                    } else {
                        // With repeat-all off, MediaPlayer itself restarts the same track once it
                        // reaches the end.
                        player.setLooping(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public AlarmDialog alarmDialog;
    /**
     * Only one sleep timer runs at a time, because showAlarmDialog cancels the previous one before
     * starting a new one.
     */
    public CountDownTimer countDownTimer;
    /**
     * Whole seconds left on the sleep timer, updated on each tick.
     */
    public static long countdownSeconds;

    /**
     * currentPosition and duration are in milliseconds, the same unit the seek bar uses for
     * progress and max.
     */
    public double currentPosition = 0.0;
    public double duration = 0.0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Window window = this.getWindow();

        // The translucent flag must be cleared and the bar-background flag added, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Main.themeColor is used here as a color resource id.
        window.setStatusBarColor(getColor(Main.themeColor));
        songNameView = findViewById(R.id.tvSongName);
        rateButton = findViewById(R.id.btnRate);
        songContentView = findViewById(R.id.tvSongContent);
        //control
        privacyButton = findViewById(R.id.ivPrivacyPolicy);
        alarmButton = findViewById(R.id.ivAlarm);
        prevButton = findViewById(R.id.ivPre);
        playPauseButton = findViewById(R.id.ivPlayPause);
        nextButton = findViewById(R.id.ivNext);
        shareButton = findViewById(R.id.ivShare);
        loopButton = findViewById(R.id.ivLoop);
        durationView = findViewById(R.id.tvDurationTime);
        totalTimeView = findViewById(R.id.tvTotalTime);
        seekBar = findViewById(R.id.seekBarSong);
        mediaLayout = findViewById(R.id.llMedia);
        mediaLayout.setBackgroundColor(getColor(Main.themeColor));
        // Position of the tapped grid cell in Main; 0 if the extra is missing.
        currentIndex = getIntent().getIntExtra("position", 0);

        songNameView.setText(Main.songList.get(currentIndex).title);
        songNameView.setTextColor(getColor(Main.themeColor));
        // Selecting the view is what lets a marquee-style title scroll.
        songNameView.setSelected(true);
        songContentView.setText(Main.songList.get(currentIndex).content);
        songContentView.setTextColor(getColor(textColors[new Random().nextInt(textColors.length)]));
        songContentView.setTypeface(randomTypeface());
        rateButton.setTextColor(getColor(Main.themeColor));
        rateButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        loopButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        repeatAll = true;
        // loadSong creates the player, so the player setup below must come after this call.
        loadSong(currentIndex);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Replaces the listener that startPlayback just set. It registers the call-state listener
        // and sets isReady before starting playback.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
                isReady = true;
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
    }

    /**
     * setTimer is in milliseconds and ticks arrive once per second. Example: 2 minutes is 120000
     * ms, with toasts at 30 and 10 seconds left and a pause when it finishes.
     */
    public void startSleepTimer(long setTimer) {
        countDownTimer = new CountDownTimer(setTimer, 1000) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 30999 ms left gives 30 and shows the 30-second
                // toast.
                countdownSeconds = millisUntilFinished / 1000;
                if (countdownSeconds == 30) {
                    Toast.makeText(Detail.this, "Stop music after 30 seconds!", Toast.LENGTH_SHORT).show();
                } else if (countdownSeconds == 10) {
                    Toast.makeText(Detail.this, "Stop music after 10 seconds!", Toast.LENGTH_SHORT).show();
                }

            }

            public void onFinish() {
                Toast.makeText(getApplicationContext(), "Stop music!", Toast.LENGTH_SHORT).show();
                pausePlayback();
            }
        }.start();

    }


    /**
     * Stops any sound in progress, sets the picture for index i, starts the animations and starts
     * the polling. Touching the seek bar while playing seeks to its progress.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void startPlayback(int i) {
        if (player.isPlaying())
            player.stop();
        // The player starts only after it reports it is prepared.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player.start();
            }
        });
        ImageView ivSong = findViewById(R.id.ivDetail);
        ivSong.setImageResource(songImages[i]);
        // Scales from 0.2 to 2.0 over 4 s and back, forever; a song change cancels the previous
        // song's animator.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofFloat(0.2f, 2.0f);
        valueAnimator.addUpdateListener(new ScaleUpdateListener(this, ivSong));
        valueAnimator.setDuration(4000);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.start();
        // One of four view animations is chosen at random and runs on top of the scale animator.
        int selected = new Random().nextInt(4);
        if (selected == 0) {
            rotationForward(ivSong);
        } else if (selected == 1) {
            moveDown(ivSong);
        } else if (selected == 2) {
            moveUp(ivSong);
        } else if (selected == 3) {
            rotationReverse(ivSong);
        }

        // Syncs the bar once right away, and the poll takes over 100 ms later.
        currentPosition = player.getCurrentPosition();
        seekBar.setProgress((int) currentPosition);
        handler.postDelayed(progressRunnable, 100);
        // ic_play is the icon shown while sound is playing, and ic_pause while paused, throughout
        // this class.
        playPauseButton.setImageResource(R.drawable.ic_play);

        try {
            // Each touch event while playing seeks to the bar's progress. Returning false leaves
            // the SeekBar to handle the drag itself.
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    SeekBar seekBar = (SeekBar) v;
                    if (player != null && player.isPlaying()) {
                        player.seekTo(seekBar.getProgress());
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lyrics, sound and title come from currentIndex, while i only picks the picture in
     * startPlayback; every caller passes currentIndex, so the two agree.
     */
    public final void loadSong(int i) {
        songContentView.setTextColor(getColor(textColors[new Random().nextInt(textColors.length)]));
        songContentView.setText(Main.songList.get(currentIndex).content);
        songContentView.setTypeface(randomTypeface());
        try {
            // MediaPlayer.create returns an already-prepared player, or null on failure. A null
            // result throws on the next line, the catch skips playback, and the title is still
            // updated below.
            player = MediaPlayer.create(this, songSounds[currentIndex]);
            duration = player.getDuration();
            // Example: 125400 ms is 2 minutes and 125 % 60 = 5 seconds, shown as "02:05".
            totalTimeView.setText(
                    String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes((long) duration),
                            TimeUnit.MILLISECONDS.toSeconds((long) duration) % 60)
            );
            // The max is in milliseconds, so the bar's progress can be passed straight to seekTo.
            seekBar.setMax((int) duration);
            seekBar.setClickable(true);
            startPlayback(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        songNameView.setText(Main.songList.get(currentIndex).title);
        songNameView.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        //control
        switch (v.getId()) {
            // Tries the store app's market scheme first. If no app handles it,
            // ActivityNotFoundException falls back to the web store page.
            case R.id.btnRate:
                Intent rateIntent;
                try {
                    Uri uri = Uri.parse("market://details?id=" + this.getApplicationContext().getPackageName());
                    rateIntent = new Intent(Intent.ACTION_VIEW, uri);
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    rateIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + this.getApplicationContext().getPackageName()));
                    startActivity(rateIntent);
                }
                break;
            case R.id.ivPrivacyPolicy:
                Intent privacyPolicy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sites.example/view/privacy-policy"));
                startActivity(privacyPolicy);
                break;
            // Toggles repeatAll; the icon and toast show the new mode.
            case R.id.ivLoop:
                if (repeatAll) {
                    repeatAll = false;
                    loopButton.setImageResource(R.drawable.ic_shuffle_white);
                    Toast.makeText(getApplicationContext(), "Only repeat the current sound", Toast.LENGTH_SHORT).show();
                } else {
                    repeatAll = true;
                    loopButton.setImageResource(R.drawable.ic_repeat_white);
                    Toast.makeText(getApplicationContext(), "Turn on all sounds", Toast.LENGTH_SHORT).show();
                }
                break;
            // Shares the app's store link as plain text through the system share sheet.
            case R.id.ivShare:
                String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(sharingIntent);
                break;
            case R.id.ivAlarm:
                showAlarmDialog();
                break;
            // The old player is stopped, reset and released before loadSong replaces it. Going
            // back from index 0 wraps to 23.
            case R.id.ivPre:
                if (player != null) {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.reset();
                    player.release();
                }
                currentIndex -= 1;
                if (currentIndex < 0) {
                    currentIndex = 23;
                }
                loadSong(currentIndex);
                break;
            case R.id.ivNext:
                playNext();
                break;
            // The icon change goes with the action: ic_play when starting, ic_pause when pausing.
            case R.id.ivPlayPause:
                if (player != null) {
                    if (!player.isPlaying()) {
                        playPauseButton.setImageResource(R.drawable.ic_play);
                        player.start();
                    } else {
                        playPauseButton.setImageResource(R.drawable.ic_pause);
                        player.pause();
                    }
                }
                break;
        }
    }

    /**
     * Releases the current player, then loads the next index, wrapping from 23 to 0. The
     * end-of-track poll and the next button both call this.
     */
    public final void playNext() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.release();
        }
        if (currentIndex + 1 >= 24) {
            currentIndex = 0;
        } else {
            currentIndex += 1;
        }
        loadSong(currentIndex);
    }

    /**
     * Off-hook and ringing pause playback if it is playing. Idle starts the player again whenever
     * it is not playing.
     */
    public PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            try {
                switch (state) {
                    case TelephonyManager.CALL_STATE_OFFHOOK: {
                        if (isReady && player != null && player.isPlaying()) {
                            pausePlayback();
                            playPauseButton.setImageResource(R.drawable.ic_pause);
                        }
                        break;
                    }
                    case TelephonyManager.CALL_STATE_RINGING: {
                        if (isReady && player != null && player.isPlaying()) {
                            pausePlayback();
                            playPauseButton.setImageResource(R.drawable.ic_pause);
                        }
                        break;
                    }
                    case TelephonyManager.CALL_STATE_IDLE: {
                        if (isReady && player != null) {
                            if (!player.isPlaying()) {
                                try {
                                    player.start();
                                } catch (IllegalStateException e) {
                                    // If start is rejected in the player's current state, pause is
                                    // tried instead.
                                    player.pause();
                                }
                                playPauseButton.setImageResource(R.drawable.ic_play);
                            }
                        }

                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * rotationForward, rotationReverse, moveDown and moveUp each load a view animation resource
     * and run it on the given view.
     */
    public void rotationForward(View viewRotation) {
        Animation rotationForward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation_fw);
        viewRotation.startAnimation(rotationForward);
    }

    public void rotationReverse(View viewRotation) {
        Animation rotationReverse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation_reverser);
        viewRotation.startAnimation(rotationReverse);
    }

    public void moveDown(View viewResize) {
        Animation moveDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_down);
        viewResize.startAnimation(moveDown);
    }

    public void moveUp(View viewResize) {
        Animation moveUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_up);
        viewResize.startAnimation(moveUp);
    }

    /**
     * Used by the sleep timer and the call listener; it does nothing unless sound is playing.
     */
    public void pausePlayback() {
        if (player != null && player.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.ic_pause);
            player.pause();
        }
    }

    /**
     * The dialog's seek bar gives whole minutes, and 0 means no timer. Confirming replaces any
     * running timer and then closes the dialog.
     */
    public void showAlarmDialog() {
        alarmDialog = new AlarmDialog(this);
        alarmDialog.setCancelable(true);
        alarmDialog.show();
        alarmDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int setTimer = alarmDialog.timeSeekBar.getProgress();
                if (setTimer > 0) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // Minutes to milliseconds in int arithmetic. Example: 5 becomes 5 * 1000 * 60
                    // = 300000.
                    startSleepTimer(setTimer * 1000 * 60);
                    Toast.makeText(Detail.this, "Stop music after " + setTimer + " minutes!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Detail.this, "Do not set alarm!", Toast.LENGTH_SHORT).show();
                }
                alarmDialog.dismiss();
            }
        });

    }

    /**
     * Loads the chosen font from assets on every call.
     */
    public final Typeface randomTypeface() {
        int random = new Random().nextInt(fontPaths.length);
        return Typeface.createFromAsset(getAssets(), fontPaths[random]);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Releases the player and nulls it, and then nulls the handler, so the matching steps in
        // onDestroy are skipped after a back press.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.release();
            player = null;
        }
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
            handler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * However the screen ends, the player, polling, sleep timer, animator and call listener end
     * with it.
     */
    @Override
    public void onDestroy() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.release();
            player = null;
        }
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // LISTEN_NONE unregisters the call-state listener added in the prepared callback.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The superclass call comes last, after all the cleanup above.
        super.onDestroy();
    }
}
