/*
 * Maps color resource names to integer resource IDs, which Android looks up in the packaged
 * resource table.
 */
package us.renbenix.edit.sdk;

public final class R$color {
    public static final int menu_item_bg = 0x7f0c0050;
    public static final int menu_item_text_normal = 0x7f0c0051;
    public static final int menu_item_text_selected = 0x7f0c0052;
    public static final int menu_item_with_value_bg = 0x7f0c0053;
    public static final int pg_sdk_edit_bg = 0x7f0c0055;
    public static final int pg_sdk_edit_dialog_mask = 0x7f0c0056;
    public static final int pg_sdk_edit_line = 0x7f0c0057;
    public static final int pg_sdk_edit_seekbar_txt_selected = 0x7f0c0058;
    public static final int pg_sdk_edit_top_bg = 0x7f0c0059;
    public static final int pg_sdk_edit_txt_normal = 0x7f0c005a;
    public static final int pg_sdk_edit_txt_selected = 0x7f0c005b;
    /**
     * These are IDs, not ARGB colors. Resolve one through the context's resources before passing
     * it to a method that takes a color, or the ID's own bits become the color.
     */
    public static final int transparent = 0x7f0c0082;
}
