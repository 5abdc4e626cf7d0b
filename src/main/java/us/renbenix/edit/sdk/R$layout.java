/*
 * Names layout resources by integer ID. Android resolves each ID to the XML layout of that name in
 * the packaged resources, so each constant is only a key that a caller inflates into a new view
 * tree.
 */
package us.renbenix.edit.sdk;

public final class R$layout {
    /**
     * Each value must match an entry in the resource table the app ships with. An ID with no such
     * entry makes a resource lookup throw Resources.NotFoundException instead of returning a
     * layout.
     */
    public static final int activity_main = 0x7f040049;
    public static final int layout_effect_select_empty = 0x7f04008b;
    public static final int layout_effect_select_item = 0x7f04008c;
    public static final int layout_effect_type_item = 0x7f04008d;
    public static final int menu_item = 0x7f04009a;
    public static final int menu_item_big = 0x7f04009b;
    public static final int menu_item_big_with_padding = 0x7f04009c;
    public static final int menu_item_with_value = 0x7f04009d;
    public static final int pg_sdk_edit_compare_pgglsurfaceview = 0x7f0400ac;
    public static final int pg_sdk_edit_effect_menu_item = 0x7f0400ad;
    public static final int pg_sdk_edit_face_third_buttom_layout = 0x7f0400ae;
    public static final int pg_sdk_edit_horizontal_layout = 0x7f0400af;
    public static final int pg_sdk_edit_lighting_seekbar_layout = 0x7f0400b0;
    public static final int pg_sdk_edit_main = 0x7f0400b1;
    public static final int pg_sdk_edit_menu_item_with_value = 0x7f0400b2;
    public static final int pg_sdk_edit_menu_with_icon = 0x7f0400b3;
    public static final int pg_sdk_edit_menu_with_icon_name = 0x7f0400b4;
    public static final int pg_sdk_edit_menu_with_icon_name_frame = 0x7f0400b5;
    public static final int pg_sdk_edit_org_photo = 0x7f0400b6;
    public static final int pg_sdk_edit_progress_dialog = 0x7f0400b7;
    public static final int pg_sdk_edit_progress_layer = 0x7f0400b8;
    public static final int pg_sdk_edit_seekbar_layout = 0x7f0400b9;
    public static final int pg_sdk_edit_three_seekbar_layout = 0x7f0400ba;
    public static final int pg_sdk_edit_tiltshift_seekbar_layout = 0x7f0400bb;
}
