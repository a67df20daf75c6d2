package com.ss.kidssongs.main;

import android.widget.GridView;
import android.widget.TextView;

import com.ss.kidssongs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: Robolectric launches Main and this prints the titles its song grid shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        GridView grid = Start.launch().get().findViewById(R.id.gvMain);
        for (int n = 0; n < grid.getAdapter().getCount(); n++) {
            System.out.println(((TextView) grid.getAdapter().getView(n, null, grid)).getText());
        }
    }
}
