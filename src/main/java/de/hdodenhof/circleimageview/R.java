package de.hdodenhof.circleimageview;

import com.ss.kidssongs.R.attr;

/**
 * Resources of the CircleImageView library.
 */
public final class R
{
  /**
   * Styleable attribute indices of CircleImageView.
   */
  public static final class styleable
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
      attr.civ_border_color, attr.civ_border_overlay, attr.civ_border_width, attr.civ_fill_color
    };
  }
}
