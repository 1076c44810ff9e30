/*
 * Holds attribute id arrays for three styleable groups, together with index constants that give
 * each attribute's position in its array. Code that reads a TypedArray obtained with one of these
 * arrays uses the matching constant to find a value. Each group's constants run from 0 up to its
 * array length minus one.
 */
package com.jalrevio.runtime;

public final class Styleable {
    /**
     * Eight entries, indexed 0 to 7 by the RoundConstraintLayout_* constants below.
     */
    public static final int[] RoundConstraintLayout = { 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753 };
    /**
     * Twelve entries; for example RoundCorner_rRadius = 5 selects the sixth id in this array.
     */
    public static final int[] RoundCorner = { 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286 };
    /**
     * Thirteen entries, indexed 0 to 12 by the RoundedImageView_* constants. The first entry pairs
     * with RoundedImageView_android_scaleType.
     */
    public static final int[] RoundedImageView = { 16843037, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316 };
    /**
     * Each constant must equal its attribute's position in the array above. Reordering an array
     * without renumbering its constants makes lookups return the wrong attribute.
     */
    public static final int RoundConstraintLayout_cl_borderColor = 0;
    public static final int RoundConstraintLayout_cl_borderWidth = 1;
    public static final int RoundConstraintLayout_cl_cornerRadius = 2;
    public static final int RoundConstraintLayout_cl_cornerRadius_leftBottom = 3;
    public static final int RoundConstraintLayout_cl_cornerRadius_leftTop = 4;
    public static final int RoundConstraintLayout_cl_cornerRadius_rightBottom = 5;
    public static final int RoundConstraintLayout_cl_cornerRadius_rightTop = 6;
    public static final int RoundConstraintLayout_cl_enable_focus = 7;
    public static final int RoundCorner_rBottomLeftRadius = 0;
    public static final int RoundCorner_rBottomRadius = 1;
    public static final int RoundCorner_rBottomRightRadius = 2;
    public static final int RoundCorner_rLeftRadius = 3;
    public static final int RoundCorner_rNewLayer = 4;
    public static final int RoundCorner_rRadius = 5;
    public static final int RoundCorner_rRightRadius = 6;
    public static final int RoundCorner_rStrokeColor = 7;
    public static final int RoundCorner_rStrokeWidth = 8;
    public static final int RoundCorner_rTopLeftRadius = 9;
    public static final int RoundCorner_rTopRadius = 10;
    public static final int RoundCorner_rTopRightRadius = 11;
    public static final int RoundedImageView_android_scaleType = 0;
    public static final int RoundedImageView_riv_border_color = 1;
    public static final int RoundedImageView_riv_border_width = 2;
    public static final int RoundedImageView_riv_corner_radius = 3;
    public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
    public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
    public static final int RoundedImageView_riv_corner_radius_top_left = 6;
    public static final int RoundedImageView_riv_corner_radius_top_right = 7;
    public static final int RoundedImageView_riv_mutate_background = 8;
    public static final int RoundedImageView_riv_oval = 9;
    public static final int RoundedImageView_riv_tile_mode = 10;
    public static final int RoundedImageView_riv_tile_mode_x = 11;
    public static final int RoundedImageView_riv_tile_mode_y = 12;
}
