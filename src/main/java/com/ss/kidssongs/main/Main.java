/*
 * Shows the song grid, sets the theme color and prepares the song database, copying it from the
 * app only on first run. onCreate replaces the shared DbHelper, copies the database if the
 * "openDB" preference is not yet set, reads the saved theme color, loads songList and binds it to
 * the grid. songList and themeColor are static, so Detail reads them directly; tapping a cell
 * opens Detail with that position. The color button opens a ColorDialog, and back opens an
 * ExitDialog.
 */
package com.ss.kidssongs.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import app.kids.songs.adapter.SongAdapter;
import app.kids.songs.database.DbHelper;
import app.kids.songs.dialog.ColorDialog;
import app.kids.songs.dialog.ExitDialog;
import app.kids.songs.dialog.SongItem;

import com.ss.kidssongs.R;

import java.io.IOException;
import java.util.ArrayList;

public class Main extends Activity {
    public GridView gridView;
    /**
     * dbHelper is static, so it outlives a recreated screen; onCreate closes the old helper before
     * making a new one.
     */
    public static DbHelper dbHelper;
    public SongAdapter songAdapter;
    public boolean dbOpened;
    public SharedPreferences prefs;
    /**
     * Filled in onCreate from the database; Detail indexes it with the position passed in the
     * intent.
     */
    public static ArrayList<SongItem> songList;
    /**
     * A color resource id; this default applies until onCreate reads the saved value.
     */
    public static int themeColor = R.color.colorPos0;
    public ExitDialog exitDialog;
    public ImageView changeColorButton;
    public ColorDialog colorDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A recreated screen closes the previous screen's database before replacing the helper.
        if (dbHelper != null) {
            dbHelper.openHelper.close();
        }
        dbHelper = new DbHelper(this.getApplicationContext());
        dbHelper.database = dbHelper.openHelper.getWritableDatabase();
        prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // openDB stays false until a database copy succeeds, and that decides whether the copy
        // runs.
        dbOpened = prefs.getBoolean("openDB", false);
        if (!dbOpened) {
            try {
                dbHelper.copyDatabase(this.getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                // This flag and the color reset are written only after copyDatabase returns, so a
                // failed copy is tried again on the next launch.
                editor.putBoolean("openDB", true);
                editor.commit();
                SharedPreferences colorPrefs = getApplicationContext().getSharedPreferences("AOP_PREFS_COLOR_POSITION", Context.MODE_PRIVATE);
                SharedPreferences.Editor colorEditor = colorPrefs.edit();
                colorEditor.putInt("AOP_PREFS_String_COLOR_POSITION", 0);
                colorEditor.commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs on every launch where openDB was false, even if the copy threw. It stores the
            // current themeColor so the read below finds a saved value.
            saveThemeColor(getApplicationContext(), themeColor);
        }
        SharedPreferences sharedPreferences = this.getApplicationContext().getSharedPreferences("AOP_PREFS", Context.MODE_PRIVATE);
        // The 0 default applies only if "AOP_PREFS_String" was never written.
        themeColor = sharedPreferences.getInt("AOP_PREFS_String", 0);
        songList = dbHelper.loadSongs();
        try {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getColor(themeColor));
        } catch (Exception ignored) {
        }
        gridView = findViewById(R.id.gvMain);
        songAdapter = new SongAdapter(this, R.layout.gv_song, songList);
        gridView.setAdapter(songAdapter);
        songAdapter.notifyDataSetChanged();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first 24 cells open Detail, which has 24 sounds and pictures.
                if (position >= 24) {
                    return;
                }
                Intent intent = new Intent(Main.this, Detail.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        changeColorButton = findViewById(R.id.ivChangeColor);
        changeColorButton.setBackgroundTintList(ColorStateList.valueOf(getColor(themeColor)));
        changeColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openColorDialog(Main.this);
            }
        });
        rotationForward(changeColorButton);
    }
    /**
     * Static entry point that shows the dialog on the given screen.
     */
    public static void openColorDialog(Main main) {
        main.showColorDialog();
        // Call the non-static method on this instance
    }
    public final void showColorDialog() {
        colorDialog = new ColorDialog(this);
        colorDialog.show();
    }
    public void rotationForward(View viewRotation) {
        Animation rotationForward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation_fw);
        viewRotation.startAnimation(rotationForward);
    }

    /**
     * commit writes the color synchronously, so a read right after this sees the new value.
     */
    public static void saveThemeColor(Context context, int colorPos) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AOP_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("AOP_PREFS_String", colorPos);
        editor.commit();
    }

    /**
     * Back shows the exit dialog instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        exitDialog = new ExitDialog(this);
        exitDialog.setCancelable(true);
        exitDialog.show();
    }

    @Override
    public void onDestroy() {
        // Showing dialogs are dismissed before the screen is destroyed, so their windows are not
        // left attached to a destroyed activity.
        try {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (colorDialog != null && colorDialog.isShowing()) {
                colorDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
