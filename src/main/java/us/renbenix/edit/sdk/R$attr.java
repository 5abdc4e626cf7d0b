/*
 * Holds integer IDs of custom view attributes. R$styleable.RoundedImageView lists the same values,
 * so the two must stay equal.
 */
package us.renbenix.edit.sdk;

public final class R$attr {
    public static final int border_color = 0x7f01010d;
    public static final int border_width = 0x7f01010c;
    public static final int corner_radius = 0x7f01010b;
    public static final int is_oval = 0x7f01010f;
    public static final int round_background = 0x7f01010e;
}
