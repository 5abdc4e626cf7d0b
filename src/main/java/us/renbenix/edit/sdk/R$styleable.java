/*
 * Groups attribute IDs for reading a RoundedImageView's XML attributes. obtainStyledAttributes
 * returns values in array order, so each index constant names a slot. For example, border_color =
 * 3 selects 0x7f01010d, which equals R$attr.border_color.
 */
package us.renbenix.edit.sdk;

public final class R$styleable {
    /**
     * Kept in ascending order, as obtainStyledAttributes requires. Reordering it would also shift
     * every index constant below.
     */
    public static final int[] RoundedImageView = { 0x0101011d, 0x7f01010b, 0x7f01010c, 0x7f01010d, 0x7f01010e, 0x7f01010f };
    public static final int RoundedImageView_android_scaleType = 0;
    public static final int RoundedImageView_border_color = 3;
    public static final int RoundedImageView_border_width = 2;
    public static final int RoundedImageView_corner_radius = 1;
    public static final int RoundedImageView_is_oval = 5;
    public static final int RoundedImageView_round_background = 4;
}
