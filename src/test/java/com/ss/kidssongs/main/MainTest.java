/*
 * Launches Main through the manifest's launcher intent and checks what the app sets up on the
 * first and later starts: the database copy, the song grid and the stored theme colour. It also
 * checks the hand-off to Detail, the colour dialog's recreate and the exit dialog. Start.launch
 * resets Main.themeColor before each launch, so colours seen on a later launch must come from
 * stored preferences.
 */
package com.ss.kidssongs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.kids.songs.dialog.ColorDialog;
import app.kids.songs.dialog.ExitDialog;

import com.ss.kidssongs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Builds a fresh cell through the adapter, with no recycled view, and returns the text it
     * shows for that position.
     */
    static String title(Main main, int position) {
        GridView grid = main.findViewById(R.id.gvMain);
        return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
    }

    @Test
    public void firstLaunchCopiesTheDatabaseAndStoresTheDefaults() throws Exception {
        Main main = (Main) Start.launch().get();
        Context context = RuntimeEnvironment.getApplication();
        // The bundled database holds 24 songs, shown in id order from index 0 to 23.
        assertEquals(24, ((GridView) main.findViewById(R.id.gvMain)).getAdapter().getCount());
        assertEquals("Twinkle, Twinkle, Little Star", title(main, 0));
        assertEquals("Jack Be Nimble", title(main, 23));
        // The openDB flag records that the copy was done, so later launches skip it.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("openDB", false));
        assertEquals(0, context.getSharedPreferences("AOP_PREFS_COLOR_POSITION", Context.MODE_PRIVATE).getInt("AOP_PREFS_String_COLOR_POSITION", -1));
        // The theme preference stores the colour resource id, not the colour value itself.
        assertEquals(R.color.colorPos0, context.getSharedPreferences("AOP_PREFS", Context.MODE_PRIVATE).getInt("AOP_PREFS_String", 0));
        assertEquals(context.getColor(R.color.colorPos0), main.getWindow().getStatusBarColor());
    }

    @Test
    public void laterLaunchLoadsTheCopiedDatabaseWithoutCopying() throws Exception {
        Main first = (Main) Start.launch().get();
        // The row is changed in the copied file through the static helper. If the second launch
        // copied the bundled file again, the title would revert.
        Main.dbHelper.database.execSQL("UPDATE songs SET title = ? WHERE id = ?", new Object[]{"Changed", 1});
        // The stored colour must survive into the next launch, even though Start.launch resets the
        // static field first.
        Main.saveThemeColor(first, R.color.colorPos5);
        Main later = (Main) Start.launch().get();
        assertEquals("Changed", title(later, 0));
        assertEquals(first.getColor(R.color.colorPos5), later.getWindow().getStatusBarColor());
    }

    @Test
    public void tappingACellOpensDetailAtThatPosition() throws Exception {
        Main main = (Main) Start.launch().get();
        GridView grid = main.findViewById(R.id.gvMain);
        grid.performItemClick(null, 5, 5);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Detail.class.getName(), started.getComponent().getClassName());
        // Detail learns which song to open from the "position" extra, which equals the tapped
        // cell.
        assertEquals(5, started.getIntExtra("position", -1));
    }

    @Test
    public void choosingAColourStoresItAndRecreatesMainInIt() throws Exception {
        ActivityController<? extends android.app.Activity> controller = Start.launch();
        Main main = (Main) controller.get();
        main.findViewById(R.id.ivChangeColor).performClick();
        ColorDialog dialog = (ColorDialog) ShadowDialog.getLatestDialog();
        LinearLayout colors = dialog.findViewById(R.id.llColors);
        // The first swatch carries the current-colour text because no other choice is stored yet.
        assertEquals("✓", ((TextView) colors.getChildAt(0)).getText().toString());
        colors.getChildAt(3).performClick();
        assertFalse(dialog.isShowing());
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(3, context.getSharedPreferences("AOP_PREFS_COLOR_POSITION", Context.MODE_PRIVATE).getInt("AOP_PREFS_String_COLOR_POSITION", -1));
        // recreate is posted to the main looper; idling runs it, and the controller then holds the
        // new instance.
        shadowOf(Looper.getMainLooper()).idle();
        Main recreated = (Main) controller.get();
        assertTrue(recreated != main);
        // The recreated Main has read the stored choice back into the static theme colour.
        assertEquals(R.color.colorPos3, Main.themeColor);
        assertEquals(context.getColor(R.color.colorPos3), recreated.getWindow().getStatusBarColor());
        // The colour button is tinted with the theme colour, as well as the status bar.
        assertEquals(context.getColor(R.color.colorPos3), recreated.findViewById(R.id.ivChangeColor).getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void backAsksToLeaveAndYesFinishesMain() throws Exception {
        Main main = (Main) Start.launch().get();
        main.onBackPressed();
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        // No must leave Main running; only yes finishes it.
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ((ExitDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btnYes).performClick();
        assertTrue(main.isFinishing());
    }
}
