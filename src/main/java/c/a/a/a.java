package c.a.a;

import com.ss.kidssongs.R;

/**
 * Styleable attribute indices of CircleImageView.
 */
public final class a
{
  public static final int CircleImageView_civ_border_color = 0;
  public static final int CircleImageView_civ_border_overlay = 1;
  public static final int CircleImageView_civ_border_width = 2;
  public static final int CircleImageView_civ_fill_color = 3;
  /**
   * Order must match the index constants above; each constant is the position of its attribute
   * here.
   */
  public static final int[] CircleImageView =
  {
    R.attr.civ_border_color, R.attr.civ_border_overlay, R.attr.civ_border_width, R.attr.civ_fill_color
  };
}
