/*
 * Checks that the styleable index constants match the order of the CircleImageView attribute
 * array. It sets all four attributes to distinct values, resolves them through that array and
 * reads each one back at its constant.
 */
package de.hdodenhof.circleimageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.ss.kidssongs.R.attr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircleImageViewTest {
    @Test
    public void attributesComeBackAtTheirIndices() {
        // Each attribute gets a value of a different type, so a swapped index would return the
        // wrong kind of value or a default.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(attr.civ_border_color, "#ff0000")
                .addAttribute(attr.civ_border_overlay, "true")
                .addAttribute(attr.civ_border_width, "3px")
                .addAttribute(attr.civ_fill_color, "#00ff00")
                .build();
        // The returned array is ordered like R.styleable.CircleImageView, not like the attribute
        // set.
        TypedArray values = RuntimeEnvironment.getApplication().obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        assertEquals(Color.RED, values.getColor(R.styleable.CircleImageView_civ_border_color, 0));
        assertTrue(values.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false));
        // "3px" is already in pixels, so it resolves to exactly 3 with no density scaling.
        assertEquals(3, values.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0));
        assertEquals(Color.GREEN, values.getColor(R.styleable.CircleImageView_civ_fill_color, 0));
    }
}
