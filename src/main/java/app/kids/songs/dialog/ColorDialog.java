/*
 * Shows eight colour swatches and marks the stored one. A tap stores the chosen index and its
 * colour resource, closes the dialog and recreates Main in that colour. Index n links the stored
 * preference, the colors entry and the n-th child of llColors.
 */
package app.kids.songs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.kidssongs.R;
import com.ss.kidssongs.main.Main;

/**
 * The 8 theme colours, the current one marked. A tap stores the choice and recreates Main in it.
 */
public class ColorDialog extends Dialog {
    /**
     * A stored position is an index into this array, so reordering the entries changes what
     * already saved choices mean.
     */
    public static int[] colors = {
            R.color.colorPos0,
            R.color.colorPos1,
            R.color.colorPos2,
            R.color.colorPos3,
            R.color.colorPos4,
            R.color.colorPos5,
            R.color.colorPos6,
            R.color.colorPos7
    };

    public ColorDialog(final Main main) {
        super(main);
        setContentView(R.layout.dialog_color);
        final SharedPreferences colorPrefs = main.getApplicationContext().getSharedPreferences("AOP_PREFS_COLOR_POSITION", Context.MODE_PRIVATE);
        // Without a stored choice, the first colour counts as the current one.
        int current = colorPrefs.getInt("AOP_PREFS_String_COLOR_POSITION", 0);
        LinearLayout colorList = findViewById(R.id.llColors);
        for (int n = 0; n < colors.length; n++) {
            final int position = n;
            // llColors needs at least as many TextView children as colors has entries, or this
            // cast or the later calls fail.
            TextView colorView = (TextView) colorList.getChildAt(n);
            colorView.setBackgroundColor(main.getColor(colors[n]));
            if (n == current) {
                colorView.setText(R.string.current_color);
            }
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commit writes synchronously, so the choice is stored before recreate
                    // rebuilds Main and reads it back.
                    colorPrefs.edit().putInt("AOP_PREFS_String_COLOR_POSITION", position).commit();
                    Main.saveThemeColor(main.getApplicationContext(), colors[position]);
                    dismiss();
                    main.recreate();
                }
            });
        }
    }
}
